/*
 * Forwards the three pager callbacks to whichever navigator is set, and does nothing while none is
 * set, so callbacks that arrive before setNavigator are dropped. setNavigator swaps the single
 * child view and then tells the navigator it is attached, which is where navigators build or
 * redraw their content.
 */
package com.lanvalor.xhcommonlib.widget.margicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvalor.xhcommonlib.widget.margicindicator.abs.IPagerNavigator;

/**
 * A tab strip or page dots over a pager: it holds one navigator view and hands it the pager's
 * scrolling and selection (see ViewPagerHelper).
 */
public class MagicIndicator extends FrameLayout {
    private IPagerNavigator mNavigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mNavigator != null) {
            mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mNavigator != null) {
            mNavigator.onPageScrollStateChanged(state);
        }
    }

    public IPagerNavigator getNavigator() {
        return mNavigator;
    }

    public void setNavigator(IPagerNavigator navigator) {
        // Setting the same navigator again returns here, so it is not removed, re-added or told of
        // attachment a second time.
        if (mNavigator == navigator) {
            return;
        }
        mNavigator = navigator;
        removeAllViews();
        // A navigator that is not a View is still stored and gets page callbacks, but it is never
        // added as a child or told it is attached.
        if (navigator instanceof View) {
            addView((View) navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            navigator.onAttachToMagicIndicator();
        }
    }
}
