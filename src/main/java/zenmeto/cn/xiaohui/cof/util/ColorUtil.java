package zenmeto.cn.xiaohui.cof.util;

import android.content.Context;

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
}
