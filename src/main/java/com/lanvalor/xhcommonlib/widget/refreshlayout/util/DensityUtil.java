package com.lanvalor.xhcommonlib.widget.refreshlayout.util;

import android.content.res.Resources;

/**
 * dp and pixels, with the system's display density.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
