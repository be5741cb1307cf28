package com.lanvalor.xhcommonlib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one item layout with a load-more footer after the items: the list in
 * LoadMoreRecyclerView starts a load when it is scrolled to the end (isLoading is then true), and
 * onLoadSuccess(count) ends it; a count of 0 means there is no more to load. Subclasses bind each
 * item in onBindViewHolderLocal; a click on an item goes to the item click listener.
 */
public abstract class BaseLoadMoreViewAdapter<T> extends RecyclerAdapterSafe<BaseRecViewHolder> {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = -2000;

    protected Context mContext;
    protected int layoutId;
    protected List<T> list;
    private boolean isLoading;
    private boolean hasMore = true;
    private boolean footerVisible = true;
    private AbstractOnItemClickListener<T> onItemClickListener;

    public BaseLoadMoreViewAdapter(Context context, int layoutId, List<T> list) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.list = list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    public abstract void onBindViewHolderLocal(BaseRecViewHolder holder, T data, int position);

    @NonNull
    @Override
    public BaseRecViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new BaseRecViewHolder(LayoutInflater.from(mContext).inflate(R.layout.common_load_more_foot, parent, false));
        }
        BaseRecViewHolder holder = new BaseRecViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION && position < list.size()) {
                onItemClickListener.onItemClick(holder, list.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            holder.setTextView(R.id.tv_foot, mContext.getString(hasMore ? R.string.shared_load_more_loading : R.string.shared_load_more_end));
            holder.itemView.setVisibility(isLoading || !hasMore ? View.VISIBLE : View.INVISIBLE);
            return;
        }
        onBindViewHolderLocal(holder, list.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        return footerVisible && position == list.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return list.size() + (footerVisible ? 1 : 0);
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Shows these items instead (shown once the load ends in onLoadSuccess or on notify).
     */
    public void replace(List<T> datas) {
        list.clear();
        if (datas != null) list.addAll(datas);
    }

    /**
     * Appends these items after a load more.
     */
    public void addAll(List<T> datas) {
        if (datas != null) list.addAll(datas);
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Whether a load may start: none is running and the last one brought items.
     */
    public boolean canLoadMore() {
        return !isLoading && hasMore;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        if (footerVisible) notifyItemChanged(list.size());
    }

    /**
     * Ends the running load (or a refresh): count is the number of items it brought, 0 for none
     * left to load.
     */
    public void onLoadSuccess(int count) {
        isLoading = false;
        hasMore = count > 0;
        notifyDataSetChanged();
    }

    public void setFooterVisibility(boolean visible) {
        footerVisible = visible;
    }

    public void setOnItemClickListener(AbstractOnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Told of a click on an item, with the item and its position.
     */
    public abstract static class AbstractOnItemClickListener<T> {
        public abstract void onItemClick(BaseRecViewHolder holder, T data, int position);
    }
}
