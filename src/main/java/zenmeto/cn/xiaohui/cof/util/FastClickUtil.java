package zenmeto.cn.xiaohui.cof.util;

import android.os.SystemClock;

/**
 * Tells a repeated click from a new one.
 */
public class FastClickUtil {

    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True when the last click was less than half a second ago; else notes this click and gives false.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
