package com.lanvalor.xhcommonlib.widget.refreshlayout.api;

/**
 * The app's refresh layouts, which are SmartRefreshLayout's RefreshLayout.
 */
public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
