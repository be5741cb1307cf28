/*
 * A RecyclerView row whose height can be set at run time by rewriting its item view's layout
 * params; it also looks up its header text view on creation.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.R;

public class SearchTimeLimitViewHolder extends RecyclerView.ViewHolder {

    private ConstraintLayout container;
    private TextView tvHeader;

    public SearchTimeLimitViewHolder(View itemView) {
        super(itemView);
        tvHeader = itemView.findViewById(R.id.tvHeader);
    }

    public void updateViewSize(int viewHeight) {
        // A zero or negative height is ignored and the row keeps its current size.
        if (viewHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = viewHeight;
        itemView.setLayoutParams(layoutParams);
    }
}
