package com.lanvalor.xhcommonlib.widget.margicindicator.abs;

/**
 * What a MagicIndicator shows: it follows the pager's scrolling and selection.
 */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void notifyDataSetChanged();
}
