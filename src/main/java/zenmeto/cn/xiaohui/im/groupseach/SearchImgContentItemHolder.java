/*
 * Holds one search result row and looks up its image and time-duration text views once, when the
 * row is created, so binding code can reuse them.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.R;

public class SearchImgContentItemHolder extends RecyclerView.ViewHolder {

    public ImageView ivSearch;
    public TextView tvTimeDuration;


    public SearchImgContentItemHolder(View itemView) {
        super(itemView);
        ivSearch = (ImageView) itemView.findViewById(R.id.iv_search);
        tvTimeDuration = (TextView) itemView.findViewById(R.id.tvTimeDuration);
    }
}
