package zenmeto.cn.powerbabe.mail.utils;

import android.app.Activity;
import android.graphics.Color;

public class StatusBarUtil {

    /**
     * Colours the status bar, darkened by statusBarAlpha (0 keeps the colour, 255 makes it black).
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        float keep = 1 - statusBarAlpha / 255f;
        int darkened = Color.argb(255, (int) (Color.red(color) * keep + 0.5),
                (int) (Color.green(color) * keep + 0.5), (int) (Color.blue(color) * keep + 0.5));
        activity.getWindow().setStatusBarColor(darkened);
    }
}
