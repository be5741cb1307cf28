/*
 * On a downward scroll that reaches the bottom, loadMore sets the adapter to loading before it
 * calls the listener. Later onScrolled calls from the same fling then find canLoadMore false and
 * start no second load. The host must end each load with the adapter's onLoadSuccess, or no
 * further load starts.
 */
package com.lanvalor.xhcommonlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list that asks its OnLoadMoreListener for more when it is scrolled to the end,
 * while its BaseLoadMoreViewAdapter can load more (no load running, the last one brought items).
 */
public class LoadMoreRecyclerView extends RecyclerView {
    private OnLoadMoreListener onLoadMoreListener;

    public LoadMoreRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // With dy > 0 only a real downward scroll counts, so a list too short to scroll
                // never triggers a load from layout alone.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        Adapter<?> adapter = getAdapter();
        // With any other adapter type, or with no listener set, reaching the end does nothing.
        if (onLoadMoreListener != null && adapter instanceof BaseLoadMoreViewAdapter
                && ((BaseLoadMoreViewAdapter<?>) adapter).canLoadMore()) {
            ((BaseLoadMoreViewAdapter<?>) adapter).setLoading(true);
            onLoadMoreListener.onLoadMore();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
