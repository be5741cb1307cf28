/*
 * Registers a page-change listener that passes each pager callback straight to the indicator, then
 * syncs the indicator once with the pager's current page.
 */
package com.lanvalor.xhcommonlib.widget.margicindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Binds a MagicIndicator to a ViewPager, so the indicator follows the pages.
 */
public class ViewPagerHelper {
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // Without this the indicator keeps its initial selection until the pager reports a change;
        // a pager opened at page 2 marks page 2 at once.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
