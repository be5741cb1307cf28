/*
 * Turns a two-finger pinch inside this frame into zoom ratios sent to a single listener.
 * Two-pointer events are intercepted from child views. onTouchEvent records the gap between the
 * first two pointers on a press, compares it on each move, and reports capped ratios. Lifting the
 * last finger reports 1.
 */
package zenmeto.cn.xiaohui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.sqrt

class UserScaleView : FrameLayout {
    private var vDistStart = 0f//点按下的距离
    private var scale = 0f//当前放大的尺度
    /**
     * Ratios above 2 are clamped, so a move never reports more than 2.
     */
    private val maxScale = 2f//最大放大倍数
    private val scaleStart = 1f//开始缩放的尺度
    private var changeScaleListener: ChangeScaleListener? = null
    private var maxTouchCount = 0

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    // 两指触摸时拦截事件，由本控件处理缩放
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
            if (ev.pointerCount == 2) {
                true
            } else {
                super.onInterceptTouchEvent(ev)
            }


    /**
     * When the internal handler returns false, FrameLayout's default handling runs. This happens
     * when the last finger lifts and for untracked actions.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return onTouchEventInternal(event) || super.onTouchEvent(event)
    }


    private fun onTouchEventInternal(event: MotionEvent): Boolean {
        val touchCount = event.pointerCount

        when(event.actionMasked){
            MotionEvent.ACTION_DOWN,  //手指放下屏幕
            MotionEvent.ACTION_POINTER_DOWN //非主要的手指按下 pointer
            -> {
                if (touchCount >= 2) {
                    val x0 = event.getX(0)
                    val x1 = event.getX(1)
                    val y0 = event.getY(0)
                    val y1 = event.getY(1)
                    vDistStart = distance(x0, x1, y0, y1)
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_POINTER_UP -> {
                // The lifted finger still counts on its own up event, so one pointer means none
                // is left.
                if (touchCount == 1) {
                    changeScaleListener?.newScale(1f)
                }
                // When the last pointer lifts this returns false, so super.onTouchEvent handles it.
                return touchCount != 1
            }
            MotionEvent.ACTION_MOVE -> if (touchCount >= 2) {
                val x0 = event.getX(0)
                val x1 = event.getX(1)
                val y0 = event.getY(0)
                val y1 = event.getY(1)
                val vDist = distance(x0, x1, y0, y1)
                // The ratio is taken against the gap last reported, not the first press. For a
                // press at 200 px and a move to 260 px, the change of 60 is over 50, so 1.3 is
                // sent and the base becomes 260. A further spread to 320 px then yields about
                // 1.23.
                scale = maxScale.coerceAtMost(vDist / vDistStart)
                // 距离变化超过阈值才通知新的缩放比例
                if (abs(vDist - vDistStart) > 50) {
                    changeScaleListener?.newScale(scale)
                    vDistStart = vDist
                }
            } else {
                // With fewer than two pointers, the base and the scale both fall back to 1.
                vDistStart = scaleStart
                scale = scaleStart
            }
            else -> return false
        }

        return true
    }

    /**
     * Returns the Euclidean gap between two points; note the x0, x1, y0, y1 argument order. The
     * points (0,0) and (3,4) give 5.
     */
    fun distance(x0: Float, x1: Float, y0: Float, y1: Float): Float {
        val x = x0 - x1
        val y = y0 - y1
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }


    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    fun addScaleListener(changeScaleListener: ChangeScaleListener) {
        this.changeScaleListener = changeScaleListener
    }

    interface ChangeScaleListener {
        fun newScale(scale: Float)
    }
}
