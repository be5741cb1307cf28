/*
 * Wraps ViewPager so that swiping between pages can be switched off at runtime with setScroll. It
 * also catches IllegalArgumentException from the superclass touch handling, logs it, and reports
 * the event as not handled.
 */
package zenmeto.cn.xiaohui.system;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.log.LogUtils;

public class ViewPagerFixed extends ViewPager {
    private String TAG = "ViewPagerFixed";

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts true, so the pager behaves like a plain ViewPager until setScroll(false) is called.
     */
    private boolean isScroll = true;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // With scrolling off, returning true consumes the touch so the pager neither moves nor
            // passes the event on.
            if (isScroll) {
                return super.onTouchEvent(ev);
            }else {
                return true;
            }
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, ex.getMessage(), ex);
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // With scrolling off, returning false never intercepts, so child views still receive
            // their touches.
            if (isScroll) {
                return super.onInterceptTouchEvent(ev);
            }else {
                return false;
            }
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, ex.getMessage(), ex);
            LogUtils.e(TAG, ex);
            return false;
        }
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

}
