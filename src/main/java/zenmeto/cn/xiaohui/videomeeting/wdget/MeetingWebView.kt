/*
 * Wraps WebView with an edit switch. While isCanEdit is false, touch events are consumed before
 * the page sees them, so the content stays view-only; once it is true, events take the normal
 * WebView path. It also implements the scale gesture listener with bodies that accept the gesture
 * and do nothing.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.webkit.WebView

import com.lanvalor.xhcommonlib.Lmsg

class MeetingWebView : WebView, ScaleGestureDetector.OnScaleGestureListener {

    companion object {
        const val TAG = "MeetingWebView"
    }

    /**
     * Starts false, so a new view blocks touches until a caller enables editing.
     */
    var isCanEdit: Boolean = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        Lmsg.i(TAG, "___onInterceptTouchEvent")
        if (!isCanEdit) return true
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        Lmsg.i(TAG, "_____onTouchEvent")
        if (!isCanEdit) return true
        return super.onTouchEvent(event)
    }

    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {

        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector?) {
    }

    override fun onScale(detector: ScaleGestureDetector?): Boolean {

        return true
    }
}
