/*
 * Wraps a BaseDefaultAdapter and adds an optional header row at position 0 and an optional footer
 * row at the end. Inner positions are shifted by the header count. The header counts only while
 * the inner list has at least one item; the footer counts whenever a footer view is set. Header
 * and footer rows use a holder whose setData does nothing; all other rows are created, typed and
 * bound by the wrapped adapter.
 */
package zenmeto.cn.powerbabe.mail.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.base.BaseHolder;

public class WrapperAdapter<T> extends RecyclerAdapterSafe<BaseHolder<T>> {

    /**
     * View types for the header and footer rows; onCreateViewHolder tells them apart from inner
     * types only by these values.
     */
    private static final int HEADER_TYPE = 65670;
    private static final int FOOTER_TYPE = 65673;

    private final BaseDefaultAdapter<T> mAdapter;
    private View mHeaderView;
    private View mFooterView;

    public WrapperAdapter(BaseDefaultAdapter<T> adapter) {
        mAdapter = adapter;
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
    }

    public void setFooterView(View view) {
        mFooterView = view;
    }

    @Override
    public @NonNull BaseHolder<T> onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == HEADER_TYPE) {
            return new ViewHolder<T>(mHeaderView);
        } else if (viewType == FOOTER_TYPE) {
            return new ViewHolder<T>(mFooterView);
        } else {
            return mAdapter.onCreateViewHolder(viewGroup, viewType);
        }
    }

    @Override
    public void onBindViewHolderSafe(@NonNull BaseHolder<T> holder, int position) {
        // Header and footer views come ready-made, so binding skips them.
        if (hasHeader() && position == 0) {
            return;
        } else if (hasFooter() && position == getItemCount() - 1){
            return;
        } else {
            // Example: with a header and 3 items, wrapper positions 1 to 3 bind inner positions 0
            // to 2.
            mAdapter.onBindViewHolderSafe(holder, position - getHeaderSize());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasHeader()) {
            return HEADER_TYPE;
        } else if (hasFooter() && position == getItemCount() - 1){
            return FOOTER_TYPE;
        } else {
            // The inner adapter sees its own position, so its type logic ignores the header.
            return mAdapter.getItemViewType(position - getHeaderSize());
        }
    }

    private int getHeaderSize() {
        return hasHeader() ? 1 : 0;
    }

    public boolean hasHeader() {
        // With a null or empty inner list the header is hidden even if a view is set, so an empty
        // list with a footer shows only the footer row.
        return mAdapter.getInfos() != null && mAdapter.getInfos().size() > 0 && mHeaderView != null;
    }

    public boolean hasFooter() {
        return mFooterView != null;
    }

    private int getFooterSize() {
        return hasFooter() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Example: 3 inner items with header and footer set gives 5. An inner count of 0 with both
        // set gives 1, the footer alone.
        return mAdapter.getItemCount() + getHeaderSize() + getFooterSize();
    }

    /**
     * Holder for header and footer rows; setData is empty because those views are supplied already
     * built.
     */
    class ViewHolder<T> extends BaseHolder<T> {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(T data, int position) {

        }
    }
}
