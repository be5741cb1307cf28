package zenmeto.com.xhbizlib;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp to pixels and the display width, for the chameleon panels.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
