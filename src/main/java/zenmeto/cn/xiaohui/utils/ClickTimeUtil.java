package zenmeto.cn.xiaohui.utils;

import android.os.SystemClock;

/**
 * Throttles repeated taps.
 */
public class ClickTimeUtil {

    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True when this tap may act: the last one that acted was at least 500 ms ago.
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
