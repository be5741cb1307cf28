package zenmeto.com.xhbizlib;

import android.content.Context;

/**
 * dp to pixels and the display width, for the chameleon panels.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return com.lanvalor.xhcommonlib.utils.DensityUtils.dp2px(context, dp);
    }

    public static int getDisplayWidth(Context context) {
        return com.lanvalor.xhcommonlib.utils.DensityUtils.getDisplayWidth(context);
    }
}
