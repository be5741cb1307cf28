/*
 * Draws an optional rectangular border, solid or dashed, over a FrameLayout's children. drawStroke
 * stores the settings, rebuilds the stroke Paint from them and invalidates, and dispatchDraw then
 * paints the border after the children so it sits on top. Drawing reads only the Paint and
 * mStrokeWidth, so assigning the public stroke fields directly changes nothing on screen until
 * drawStroke runs again.
 */
package zenmeto.com.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt

class ChameleonBgFrameLayout : FrameLayout {
    private var mStrokePaint = Paint()
    var mStrokeColor = 0
    private var mStrokeWidth = 0
    var mStrokeDashWidth = 0f
    var mStrokeDashGap = 0f

    constructor(context: Context, attributeSet: AttributeSet?, defRes: Int) : super(
        context,
        attributeSet,
        0
    ) {
    }

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0) {}

    /**
     * 画边框
     *
     * @param width 边框宽度
     * @param color 颜色
     * @param dashWidth 虚线宽
     * @param dashGap 虚线间隔
     */
    fun drawStroke(width: Int, @ColorInt color: Int, dashWidth: Float, dashGap: Float) {
        mStrokeWidth = width
        mStrokeColor = color
        mStrokeDashWidth = dashWidth
        mStrokeDashGap = dashGap
        // Width 0 still builds a Paint, but dispatchDraw draws nothing. A negative width keeps the
        // previous Paint and also turns drawing off.
        if (mStrokeWidth >= 0) {
            // A fresh Paint on each call drops any dash effect left over from an earlier dashed
            // call.
            mStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
            mStrokePaint.style = Paint.Style.STROKE
            mStrokePaint.strokeWidth = mStrokeWidth.toFloat()
            mStrokePaint.color = mStrokeColor
            // The dash pattern alternates on and off with phase 0, so dashWidth 6 and dashGap 3
            // give 6 px of line and then 3 px of gap.
            if (mStrokeDashWidth != 0f) {
                val effects = DashPathEffect(
                    floatArrayOf(
                        mStrokeDashWidth,
                        mStrokeDashGap
                    ), 0f
                )
                mStrokePaint.pathEffect = effects
            }
        }
        invalidate()
    }

    fun drawStroke(width: Int, color: Int) {
        // A dash width of 0 skips the path effect, so this overload always draws a solid border.
        drawStroke(width, color, 0f, 0f)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // The border goes over the children, inset by half its width so that all of it shows.
        if (mStrokeWidth > 0) {
            // A width of 4 gives an inset of 2, so the stroke, centred on that line, covers 0 to 4
            // px in from each edge.
            val inset = mStrokeWidth / 2f
            canvas.drawRect(inset, inset, width - inset, height - inset, mStrokePaint)
        }
    }
}
