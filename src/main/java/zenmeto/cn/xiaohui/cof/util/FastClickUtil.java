package zenmeto.cn.xiaohui.cof.util;

import android.os.SystemClock;

/**
 * Lets a click act once, and drops the repeats that follow it within half a second.
 */
public class FastClickUtil {

    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True when this click may act (its callers go on only then): the last one that acted was at
     * least half a second ago; else false.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
