package com.lanvalor.xhcommonlib.widget.dragflowlayout;

import android.view.View;

/**
 * View helpers of the drag flow layout.
 */
public class ViewUtils {

    /**
     * Whether the screen point (x, y) lies on the view.
     */
    public static boolean isViewUnderInScreen(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }
}
