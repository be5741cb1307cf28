package com.lanvalor.xhcommonlib.widget.refreshlayout.listener;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.widget.refreshlayout.api.RefreshLayout;

/**
 * Told when the user pulls a refresh layout of the app; usable wherever SmartRefreshLayout's own
 * listener is.
 */
public interface OnRefreshListener extends com.scwang.smart.refresh.layout.listener.OnRefreshListener {

    void onRefresh(@NonNull RefreshLayout refreshLayout);

    @Override
    default void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        onRefresh((RefreshLayout) refreshLayout);
    }
}
