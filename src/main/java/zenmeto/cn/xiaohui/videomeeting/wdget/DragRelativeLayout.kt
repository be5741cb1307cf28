/*
 * Lets the user drag one child, the view with id rlMyCameraContent, around this RelativeLayout
 * using a ViewDragHelper built in the constructor. onInterceptTouchEvent looks up that child and
 * its close icon on the first event only. After that it takes over a gesture only when the touch
 * falls on the child but not on the icon's corner. Taken-over events reach onTouchEvent, which
 * passes them to the helper. The helper's callback captures only that child, clamps it inside the
 * padding and writes each new position into its margins, so the next layout keeps it.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.customview.widget.ViewDragHelper

import com.lanvalor.xhcommonlib.Lmsg
import com.lanvalor.xhcommonlib.utils.DensityUtils

import zenmeto.cn.xiaohui.videomeeting.R

import kotlin.math.max
import kotlin.math.min

class DragRelativeLayout : RelativeLayout {
    companion object {
        const val TAG = "DragRelativeLayout"
    }
    lateinit var mViewDragHelper: ViewDragHelper


    var mRlMyCameraContent: RelativeLayout? = null
    var ivCloseMiniWin: ImageView? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initDrapViewHelp()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null){
            return super.onInterceptTouchEvent(ev)
        }

        // The result is only logged, but the call still feeds the event to the helper so it can
        // track the gesture from its down event.
        val flag = mViewDragHelper.shouldInterceptTouchEvent(ev)
        Lmsg.i(TAG, "   onInterceptTouchEvent : $flag")

        if (mRlMyCameraContent != null){
            //判断触摸点是否在自己的画面内
            val x = ev.x
            val y = ev.y
            // The hit box comes from margins and layout-param sizes, not measured bounds; with
            // leftMargin 100 and width 300, x must lie in 100..400.
            val lp = mRlMyCameraContent?.layoutParams as LayoutParams
            val xMin = lp.leftMargin
            val xMax = xMin + lp.width
            val yMin = lp.topMargin
            val yMax = yMin + lp.height
            val cameraContentContrain = (x in xMin.toFloat()..xMax.toFloat()) && (y in yMin.toFloat()..yMax.toFloat())
            // The close icon's box is the child's top-right corner: with xMax 400, yMin 50 and a
            // 40x40 icon it spans x 360..400 and y 50..90, and touches there are left to the icon.
            val xAminCloseMiniWin = xMax - (ivCloseMiniWin?.layoutParams?.width)!!
            val yAminCloseMiniWin = yMin + (ivCloseMiniWin?.layoutParams?.height)!!
            val closeMiniWinContrain = (x in xAminCloseMiniWin.toFloat()..xMax.toFloat()) && (y in yMin.toFloat()..yAminCloseMiniWin.toFloat())
            // Also requires the child to still be attached here, so a removed camera view is never
            // dragged.
            return cameraContentContrain && !closeMiniWinContrain && indexOfChild(mRlMyCameraContent) != -1

        }else{
            // Lookup is deferred to the first touch because the children are not attached yet in
            // the constructor; this event is never intercepted.
            mRlMyCameraContent = findViewById(R.id.rlMyCameraContent)
            ivCloseMiniWin = mRlMyCameraContent?.findViewById(R.id.iv_close_mini_win)
        }

        return false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if(event != null) {
            mViewDragHelper.processTouchEvent(event)
        }
        Lmsg.i(TAG, "   onTouchEvent :  event == null ${event == null}")
        // Every event is consumed so the helper keeps receiving the move and up events that follow
        // an intercepted down.
        return true
    }

    private fun initDrapViewHelp(){

        mViewDragHelper = ViewDragHelper.create(this,object : ViewDragHelper.Callback(){
            // Holds the captured child's measured width, taken on the first capture only and
            // reused for the margin cap.
            var childWidth:Int = 0

            override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
                super.onViewPositionChanged(changedView, left, top, dx, dy)
                Lmsg.i(TAG, "left : $left  top: $top  dx: $dx  dy:$dy")
                val lp = changedView.layoutParams as LayoutParams
                // Caps the margin so the child stays on screen: with a 1080 px display and
                // childWidth 300, leftMargin is at most 780.
                lp.leftMargin  =  minOf(DensityUtils.getDisplayWidth(context) - childWidth, left)
                lp.topMargin =  top
                changedView.layoutParams = lp
            }

            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                if (child.id == R.id.rlMyCameraContent) {
                    if (childWidth == 0) childWidth = child.measuredWidth
                    return true
                }
                return false
            }

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                val floor = paddingLeft
                // The left padding is subtracted on both sides: width 1080, child 300 and padding
                // 20 give a range of 20..760.
                val ceil = width - child.width - floor
                return min(max(left,floor),ceil)
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                val floor = paddingTop
                val ceil = height - child.height - floor
                return min(max(top,floor),ceil)
            }
        })
    }

}
