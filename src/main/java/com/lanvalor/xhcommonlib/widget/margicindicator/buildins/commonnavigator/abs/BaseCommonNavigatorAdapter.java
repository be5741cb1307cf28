/*
 * Subclasses supply the count, titles and indicator; notifyDataSetChanged runs the one observer,
 * which CommonNavigator sets to rebuild itself.
 */
package com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Supplies a CommonNavigator with its tab count, tab titles and indicator.
 */
public abstract class BaseCommonNavigatorAdapter {
    private Runnable mObserver;

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    /**
     * A later call replaces the previous observer, since only one is kept.
     */
    public void setObserver(Runnable observer) {
        mObserver = observer;
    }

    public final void notifyDataSetChanged() {
        if (mObserver != null) {
            mObserver.run();
        }
    }
}
