package com.lanvalor.xhcommonlib.widget.refreshlayout.util;

import com.lanvalor.xhcommonlib.utils.DensityUtils;

/**
 * dp and pixels, with the system's display density.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return DensityUtils.dp2px(dp);
    }
}
