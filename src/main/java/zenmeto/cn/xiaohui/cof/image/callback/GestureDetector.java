/*
 * Contract for a touch detector that reports scaling and forwards gestures to a listener.
 */
package zenmeto.cn.xiaohui.cof.image.callback;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
