/*
 * ViewHolder that looks up the tv_search TextView once when it is constructed and exposes it as
 * title for the adapter to fill.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.R;

/**
 * 日期标题
 *
 */
public class SearchImgTitleItemHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public SearchImgTitleItemHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.tv_search);
    }
}
