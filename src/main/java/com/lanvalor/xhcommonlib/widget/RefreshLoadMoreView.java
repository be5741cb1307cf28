package com.lanvalor.xhcommonlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

/**
 * A pull-to-refresh layout around a LoadMoreRecyclerView: pulled down it refreshes, scrolled to
 * the end the list loads more.
 */
public class RefreshLoadMoreView extends SwipeRefreshView {
    private final LoadMoreRecyclerView loadMoreRecyclerView;

    public RefreshLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMoreRecyclerView = new LoadMoreRecyclerView(context);
        addView(loadMoreRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setLoadMoreListView(loadMoreRecyclerView);
        setEnableLoadMore(false);
    }

    public LoadMoreRecyclerView getLoadMoreRecyclerView() {
        return loadMoreRecyclerView;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        loadMoreRecyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return loadMoreRecyclerView.getAdapter();
    }

    public void setOnLoadMoreListener(LoadMoreRecyclerView.OnLoadMoreListener listener) {
        loadMoreRecyclerView.setOnLoadMoreListener(listener);
    }

    /**
     * Colours the pull-down header with the given colour (#AARRGGBB) when blue is asked for.
     */
    public void setBlueHeader(boolean isBlue, String colorStr) {
        if (isBlue) {
            setPrimaryColors(CommonUtils.parseColor(colorStr));
        }
    }

    /**
     * Starts or ends the refresh, as the list's loading state.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            autoRefresh();
        } else {
            finishRefresh();
        }
    }
}
