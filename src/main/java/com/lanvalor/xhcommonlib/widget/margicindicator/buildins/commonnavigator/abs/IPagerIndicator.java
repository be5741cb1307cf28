package com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.abs;

import android.view.View;

/**
 * The mark under the selected tab of a CommonNavigator; told the selected tab's view.
 */
public interface IPagerIndicator {
    void onPageSelected(View selectedTitle);
}
