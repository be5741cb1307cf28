/*
 * Fires noDoubleClick only after a run of rapid clicks, each within 500 ms of the previous one.
 * onClick keeps a counter and the last click time, and a slower click restarts the count at one.
 */
package com.lanvalor.xhcommonlib;

import android.view.View;

/**
 * @Description:异常点击时间.
 */
public abstract class CommonCrazyClickListener implements View.OnClickListener {
    private static final long DURATION = 500;
    private long lastClickTime = 0;

    private int needClickCount = 10;
    private int hasClickedCount = 0;

    public CommonCrazyClickListener(int needClickCount) {
        this.needClickCount = needClickCount;
    }

    @Override
    public synchronized void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < DURATION) {
            // Example with needClickCount 10: the first click sets the count to 1, nine rapid
            // clicks raise it to 10, and the eleventh fires. The action therefore needs
            // needClickCount plus one clicks.
            if (hasClickedCount >= needClickCount) {
                /**达到所需点击次数*/
                noDoubleClick(v);
                //重置参数
                hasClickedCount = 0;
                // Zeroing the time makes the next click count as a fresh first click.
                lastClickTime = 0;
            } else {
                hasClickedCount++;
                lastClickTime = currentTime;
            }
            return;
        }
        if (hasClickedCount > 0) {
            hasClickedCount = 0;
        }
        hasClickedCount++;
        lastClickTime = currentTime;
    }

    public abstract void noDoubleClick(View v);
}
