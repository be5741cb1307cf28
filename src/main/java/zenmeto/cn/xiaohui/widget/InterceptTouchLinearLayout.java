package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that can swallow all touches, so its children take no taps while the enterprise
 * is being switched.
 */
public class InterceptTouchLinearLayout extends LinearLayout {

    private boolean allowAllClick = true;

    public InterceptTouchLinearLayout(Context context) {
        super(context);
    }

    public InterceptTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowAllClick(boolean allowAllClick) {
        this.allowAllClick = allowAllClick;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !allowAllClick || super.onInterceptTouchEvent(ev);
    }
}
