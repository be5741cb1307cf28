/*
 * Gives the app a classic pull-to-refresh header type that behaves exactly as SmartRefreshLayout's
 * own, adding nothing.
 */
package com.lanvalor.xhcommonlib.widget.refreshlayout.header;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The classic "pull to refresh" header, SmartRefreshLayout's.
 */
public class ClassicsHeader extends com.scwang.smart.refresh.header.ClassicsHeader {

    public ClassicsHeader(Context context) {
        super(context);
    }

    /**
     * Used when the header is inflated from XML, so that attrs reach the library's own styling.
     */
    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
