package zenmeto.com.widget.rounded

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A FrameLayout with rounded corners and an optional stroke (attributes of RoundCorner and
 * RoundButton), drawn by RoundedHelperImpl; the top or bottom stroke can be hidden.
 */
class RoundFrameLayout private constructor(
    context: Context,
    attrs: AttributeSet?,
    private val helper: RoundedHelperImpl
) : FrameLayout(context, attrs), RoundMethodInterface by helper {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, RoundedHelperImpl())

    init {
        helper.init(context, attrs, this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        helper.onSizeChanged(w, h)
    }

    override fun draw(canvas: Canvas) {
        helper.preDraw(canvas)
        super.draw(canvas)
        helper.drawPath(canvas)
    }

    fun setIsHideTopStock(isHide: Boolean) {
        helper.isHideTopStroke = isHide
        invalidate()
    }

    fun setIsHideBottomStock(isHide: Boolean) {
        helper.isHideBottomStroke = isHide
        invalidate()
    }

    // The stroke in whole pixels, as the config views pass it
    fun setStrokeWidthColor(mStrokeWidth: Int, mStrokeColor: Int) = setStrokeWidthColor(mStrokeWidth.toFloat(), mStrokeColor)

    fun setDashStrokeWithColor(mStrokeWidth: Int, mStrokeColor: Int, mDashGap: Int, mDashSpace: Float) =
        setDashStrokeWithColor(mStrokeWidth.toFloat(), mStrokeColor, mDashGap.toFloat(), mDashSpace)
}
