package com.lanvalor.xhcommonlib.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh layout of the app's lists: the served SmartRefreshLayout, with the forms
 * that the app's code calls (setStateRefreshing() as a hook for subclasses, finishRefresh returning
 * this layout) and the app's RefreshLayout type.
 */
public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout
        implements com.lanvalor.xhcommonlib.widget.refreshlayout.api.RefreshLayout {
    private boolean notifyRefreshing;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setStateRefreshing(boolean notify) {
        notifyRefreshing = notify;
        setStateRefreshing();
    }

    /**
     * Enters the refreshing state; subclasses hook in here.
     */
    protected void setStateRefreshing() {
        super.setStateRefreshing(notifyRefreshing);
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        super.finishRefresh();
        return this;
    }
}
