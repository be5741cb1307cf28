/*
 * Converts dp and sp to pixels and reads the window width through DensityUtils; only the status
 * bar height is worked out here, from the platform's own dimension resource.
 */
package zenmeto.cn.xiaohui.cof.util;

import android.content.Context;

import com.lanvalor.xhcommonlib.utils.DensityUtils;

/**
 * Screen units and sizes.
 */
public class DisplayUtil {

    public static int dp2px(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return DensityUtils.sp2px(context, sp);
    }

    /**
     * The height of the status bar in pixels.
     */
    public static int getStatusHeight(Context context) {
        // getIdentifier gives 0 when the resource does not exist, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getWindowWidth(Context context) {
        return DensityUtils.getDisplayWidth(context);
    }
}
