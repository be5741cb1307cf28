package com.lanvalor.xhcommonlib.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh layout of the app's lists: setStateRefreshing() is a hook for subclasses,
 * and finishRefresh returns this layout.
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
