/*
 * Image view that lets callers register rectangular hot spots, each carrying a route, and reports
 * which one a touch lands on. The hot spots are kept in one list that both onTouchEvent and onDraw
 * read. Touches test the point against each spot's mapped rect and call the listener for the first
 * match, while drawing tints the spots that have a color. With an empty list the view falls back
 * to normal image-view touch handling.
 */
package zenmeto.com.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import zenmeto.cn.xiaohui.log.LogUtils

class HotSpotImageView : AppCompatImageView {
    companion object {
        const val TAG: String = "HotSpotImageView"
    }

    var onHotSpotZoneListener: OnHotSpotZoneListener? = null

    interface OnHotSpotZoneListener {
        fun onHotSpotClicked(hotSpotRect: HotSpotRect, route: String)
    }

    /**
     * The rects here are compared directly with the event's view-local x and y, and drawn on the
     * same canvas, so hit-testing and drawing share one mapped rect.
     */
    private val hotSpotRectangles = mutableListOf<HotSpotRect>()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Once any hot spot exists, super.onTouchEvent is never called, so the base class sees
        // none of these events.
        if (hotSpotRectangles.isEmpty()) return super.onTouchEvent(event)

        val action = event?.action
        val x = event?.x
        val y = event?.y

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Spots are checked in insertion order, so where rects overlap, the one added
                // earlier takes the touch.
                hotSpotRectangles.forEach { hotSpotRect ->
                    if (x != null && y != null) {
                        val isInHotSpotZone = hotSpotRect.rect.contains(x, y)
                        if (isInHotSpotZone) {

                            onHotSpotZoneListener?.onHotSpotClicked(
                                hotSpotRect, hotSpotRect.route
                            )
                            // forEach is inline, so this return leaves onTouchEvent itself and
                            // stops the scan after the first hit.
                            return true
                        } else {
                            LogUtils.v(
                                TAG,
                                "ACTION_DOWN , x: $x , y: $y , rect: ${hotSpotRect.rect}, 是否在热区: $isInHotSpotZone " +
                                        "，route: ${hotSpotRect.route}"
                            )

                        }
                    }
                }
            }
        }

        // Touches that miss every spot, and all actions other than ACTION_DOWN, are still
        // consumed.
        return true
    }

    /**
     * Neither adding nor clearing calls invalidate, so the drawn overlay changes only at the next
     * redraw.
     */
    fun addHotSpotRect(rect: HotSpotRect) {
        hotSpotRectangles.add(rect)
    }

    fun addHotSpotRects(rects: List<HotSpotRect>) {
        hotSpotRectangles.addAll(rects)
    }

    fun clearAllHotSpotRects() {
        hotSpotRectangles.clear()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (hotSpotRectangles.isNotEmpty()) {
            hotSpotRectangles.forEach { vm ->
                val rect = vm.rect
                val paint = Paint()
                if (vm.color != null) {
                    paint.color = vm.color!!

                    // Setting alpha after color replaces the color's own alpha with 100 of 255,
                    // about 39% opacity.
                    paint.alpha = 100
                } else {
                    // drawRect still runs for these spots but leaves nothing visible.
                    paint.color = 0x00000000  // 设置为透明色
                }
                canvas?.drawRect(rect, paint)
            }

        }
    }
}
