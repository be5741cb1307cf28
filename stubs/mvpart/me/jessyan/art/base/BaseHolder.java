// Stand-in for MVPArt (me.jessyan.art): a row of a BaseDefaultAdapter, which shows one item and
// reports clicks on its row.
package me.jessyan.art.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected OnViewClickListener mOnViewClickListener;

    public BaseHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    /** Shows the item at this position. */
    public abstract void setData(T data, int position);

    /** Lets go of what the row holds, when its list goes away. */
    protected void onRelease() {
    }

    @Override
    public void onClick(View view) {
        if (mOnViewClickListener != null) {
            mOnViewClickListener.onViewClick(view, getBindingAdapterPosition());
        }
    }

    void setOnItemClickListener(OnViewClickListener listener) {
        mOnViewClickListener = listener;
    }

    public interface OnViewClickListener {
        void onViewClick(View view, int position);
    }
}
