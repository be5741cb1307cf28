package com.lanvalor.xhcommonlib.widget.refreshlayout.constant

/**
 * The states of the refresh layouts, which are SmartRefreshLayout's.
 */
typealias RefreshState = com.scwang.smart.refresh.layout.constant.RefreshState
