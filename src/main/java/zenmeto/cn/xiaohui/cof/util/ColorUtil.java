package zenmeto.cn.xiaohui.cof.util;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

/**
 * Colours of the app's resources, once the app has given its context (init).
 */
public class ColorUtil {

    private static final ColorUtil INSTANCE = new ColorUtil();
    private Context context;

    public static ColorUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public int getColor(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * The red, green and blue parts of a colour, in that order.
     */
    public static int[] int2Rgb(int color) {
        return new int[]{Color.red(color), Color.green(color), Color.blue(color)};
    }

    /**
     * The colour as #AARRGGBB text, the form CommonUtils.parseColor reads.
     */
    public static String int2Hex(int color) {
        return String.format("#%08X", color);
    }
}
