/*
 * Converts dp and sp to whole pixels through TypedValue.applyDimension with a chosen set of
 * display metrics, and reads the display width and height in pixels.
 */
package com.lanvalor.xhcommonlib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp and sp to pixels, and the display size.
 */
public class DensityUtils {

    /**
     * With the system's display metrics.
     */
    public static int dp2px(float dp) {
        // This form works without a context, using the system resources' metrics rather than a
        // context's.
        return toPx(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int dp2px(Context context, float dp) {
        return toPx(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float sp) {
        return toPx(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static int toPx(int unit, float value, DisplayMetrics metrics) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 is 27.5, which gives 28. Negative results become -27.5 + 0.5 = -27.
        return (int) (TypedValue.applyDimension(unit, value, metrics) + 0.5f);
    }
}
