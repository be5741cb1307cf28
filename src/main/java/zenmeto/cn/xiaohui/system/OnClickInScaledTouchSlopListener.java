/*
 * Turns raw touch events into a click only when the finger lifts within the platform touch slop of
 * where it went down; subclasses supply onClick.
 */
package zenmeto.cn.xiaohui.system;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Fixing the Android View.OnClickListener triggers too easy/accidentally problem
 */

public abstract class OnClickInScaledTouchSlopListener implements View.OnTouchListener {

    private float startX, startY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                // Consuming DOWN is what makes the view deliver the matching UP to this listener.
                return true;

            case MotionEvent.ACTION_UP:
                float endX = event.getX();
                float endY = event.getY();
                if (isAClick(v, startX, endX, startY, endY)) {
                    onClick(v);
                }
                return false;

            default:
                return false;

        }
    }

    /**
     * Each axis is tested on its own against the scaled slop, and only the two end points count,
     * not the path between them. With a slop of 16 px, lifting 10 px right and 12 px down still
     * clicks; 17 px along either axis does not.
     */
    private boolean isAClick(View v, float startX, float endX, float startY, float endY) {
        int CLICK_ACTION_THRESHOLD = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        if (differenceX > CLICK_ACTION_THRESHOLD
                || differenceY > CLICK_ACTION_THRESHOLD) {
            return false;
        }
        return true;
    }

    public abstract void onClick(View v);

}
