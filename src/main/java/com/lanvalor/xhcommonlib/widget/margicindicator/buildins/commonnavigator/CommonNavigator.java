/*
 * Builds its view tree in init(), which runs on attachment to a MagicIndicator and on each data
 * change: a title row inside a frame, wrapped in a horizontal scroll view unless in adjust mode,
 * with the adapter's indicator laid over the titles in that same frame. The selection lives in
 * mSelected and is applied by select(), which recolours the titles and hands the selected title
 * view to the indicator after the next layout. Adjust mode and paddings are read only by init(),
 * so they take effect at attachment or at the next notifyDataSetChanged. Scroll callbacks are
 * ignored.
 */
package com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lanvalor.xhcommonlib.widget.margicindicator.abs.IPagerNavigator;
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.abs.BaseCommonNavigatorAdapter;
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A row of tab titles from its adapter with the adapter's indicator under the selected one. In
 * adjust mode the titles share the width equally; otherwise the row scrolls.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private BaseCommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private int mLeftPadding;
    private int mRightPadding;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private int mSelected;

    public CommonNavigator(Context context) {
        super(context);
    }

    private void init() {
        // Rebuilds from scratch each time, so title and indicator views from the previous build
        // are discarded.
        removeAllViews();
        FrameLayout content = new FrameLayout(getContext());
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setPadding(mLeftPadding, 0, mRightPadding, 0);
        // In adjust mode the row fills the width so weighted titles can share it; otherwise it
        // wraps its titles and may grow wider than the navigator, which the scroll view then
        // scrolls.
        content.addView(mTitleContainer, new LayoutParams(mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (mAdjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            HorizontalScrollView scroll = new HorizontalScrollView(getContext());
            scroll.setHorizontalScrollBarEnabled(false);
            scroll.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Cleared before the adapter check so that a build without an adapter keeps no indicator
        // from an earlier build.
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            // Titles that are not Views are skipped, so the container's child indices count only
            // the titles that were added.
            if (title instanceof View) {
                // Zero width with weight 1 gives each title an equal share in adjust mode; 4
                // titles in a 400 px row without padding are 100 px each.
                LinearLayout.LayoutParams lp = mAdjustMode
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                mTitleContainer.addView((View) title, lp);
            }
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            content.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Clamps the kept selection to the new count: with mSelected 4 and the tabs cut to 3, tab
        // 2 is selected; with no tabs, 0 is selected.
        select(Math.min(mSelected, Math.max(mAdapter.getCount() - 1, 0)));
    }

    private void select(int index) {
        mSelected = index;
        // Before the first init there is no container; the index is only stored here, and init
        // applies it later.
        if (mTitleContainer == null) {
            return;
        }
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mTitleContainer.getChildAt(i);
            if (child instanceof IPagerTitleView) {
                if (i == index) {
                    ((IPagerTitleView) child).onSelected(i, count);
                } else {
                    ((IPagerTitleView) child).onDeselected(i, count);
                }
            }
        }
        // An index past the added titles gets no indicator update, and every title was deselected
        // above.
        if (mIndicator != null && index < count) {
            final View selected = mTitleContainer.getChildAt(index);
            // The title's place is known after layout.
            post(() -> mIndicator.onPageSelected(selected));
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void notifyDataSetChanged() {
        init();
    }

    public BaseCommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(BaseCommonNavigatorAdapter adapter) {
        // The adapter's notifyDataSetChanged then rebuilds this navigator; setting the adapter
        // does not build by itself.
        mAdapter = adapter;
        if (adapter != null) {
            adapter.setObserver(this::notifyDataSetChanged);
        }
    }

    public boolean isAdjustMode() {
        return mAdjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public int getLeftPadding() {
        return mLeftPadding;
    }

    public void setLeftPadding(int leftPadding) {
        mLeftPadding = leftPadding;
    }

    public int getRightPadding() {
        return mRightPadding;
    }

    public void setRightPadding(int rightPadding) {
        mRightPadding = rightPadding;
    }
}
