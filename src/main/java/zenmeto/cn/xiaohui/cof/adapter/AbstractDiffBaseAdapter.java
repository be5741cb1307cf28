/*
 * Base RecyclerView adapter that can add one footer view after a subclass's items. Subclasses
 * supply the item count, view types, holders and binding through the abstract hooks. When a footer
 * is set, this class adds one to the count, reports type 405 for the last position, builds the
 * footer holder itself and keeps it away from subclass binding. On a GridLayoutManager it wraps
 * the span lookup so types 404 and 405 fill a whole row. A subclass type equal to 405 would be
 * given the footer view, and one equal to 404 is never bound, so subclass types must avoid both.
 */
package zenmeto.cn.xiaohui.cof.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * AbstractDiffBaseAdapter<T extends ViewHolder>：T是子类尖球适配器的viewHolder类型；
 */

public abstract class AbstractDiffBaseAdapter<T extends  RecyclerView.ViewHolder > extends RecyclerAdapterSafe {
    //头部类型
    private static final int ITEM_TYPE_HEADER = 404;
    //底部类型
    private static final int ITEM_TYPE_FOOTER = 405;

    /**
     * 尾部
     */
    private  View footView;

    /**
     * 添加尾部
     *
     * @param footView
     */
    public void setFootView(View footView) {
        // A non-null view adds one row at the end. Nothing here notifies the RecyclerView, so the
        // caller must refresh it before the new count shows.
        this.footView = footView;
    }


    @Override
    public void onAttachedToRecyclerView(@NotNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The lookup already set is kept so ordinary rows keep their span size. With span
            // count 3, the footer gets 3 and other rows get whatever the old lookup gave, or 1 if
            // there was none.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (ITEM_TYPE_HEADER == type) {
                        return gridLayoutManager.getSpanCount();
                    } else if (ITEM_TYPE_FOOTER == type) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return spanSizeLookup != null ? spanSizeLookup.getSpanSize(position) : 1;
                    }
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());

        }
    }


    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        if (ITEM_TYPE_FOOTER == viewType) {
            return new BaseViewHolder(footView);
        } else {
            return myOnCreateViewHolder(parent, viewType);
        }

    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }

    }

    @Override
    public void onBindViewHolderSafe(@NotNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TYPE_FOOTER || getItemViewType(position) == ITEM_TYPE_HEADER) {
            // do nothing
        } else {
            // The cast holds because every non-footer holder came from myOnCreateViewHolder.
            OnBindViewHolderLocal((T)holder, position);
        }
    }

    @Override
    public void onBindViewHolderSafe(@NotNull RecyclerView.ViewHolder holder, int position, List payloads) {
        // No payloads means a full rebind; otherwise the subclass's partial-update overload runs.
        if (payloads.isEmpty()) {
            onBindViewHolderSafe(holder, position);
        } else {
            if (getItemViewType(position) == ITEM_TYPE_FOOTER || getItemViewType(position) == ITEM_TYPE_HEADER) {
                // do nothing
            } else {
                OnBindViewHolderLocal((T)holder, position, payloads);
            }
        }
    }

    @Override
    public int getItemCount() {
        int size = myListSize();
        if (hasFoot()) {
            size++;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 items and a footer the count is 11, so position 10 is the footer and positions 0
        // to 9 go to the subclass.
        if (hasFoot() && position == getItemCount() - 1) {
            return ITEM_TYPE_FOOTER;
        } else {
            return getMyItemViewType(position);
        }
    }

    private boolean hasFoot() {
        return (footView != null);
    }

    protected abstract T myOnCreateViewHolder(ViewGroup parent, int viewType);

    protected abstract int myListSize();

    protected abstract int getMyItemViewType(int position);

    protected abstract void OnBindViewHolderLocal(T holder, int position);

    protected abstract void OnBindViewHolderLocal(T holder, int position, List payloads);


}
