/*
 * Runs noDoubleClick only when at least 1000 ms have passed since the last click that was let
 * through.
 */
package com.lanvalor.xhcommonlib;

import android.view.View;

public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final int DEFAULT_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public synchronized void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < DEFAULT_TIME) {
            /**不执行点击响应**/
            return;
        }
        // Only accepted clicks update the time, so ignored taps do not extend the window. Clicks
        // at t, t+600 and t+1000 run the action at t and t+1000.
        lastClickTime = currentTime;
        noDoubleClick(v);
    }

    public abstract void noDoubleClick(View v);
}
