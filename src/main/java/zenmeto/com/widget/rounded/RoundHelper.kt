package zenmeto.com.widget.rounded

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * Implementations receive the target view in init, then are driven by its size changes and by
 * calls around its drawing.
 */
interface RoundHelper : RoundMethodInterface {
    /**
     * 初始化
     *
     * @param context
     * @param attributeSet
     */
    fun init(context: Context?, attributeSet: AttributeSet?, view: View)

    /**
     * sizeChanged
     *
     * @param width
     * @param height
     */
    fun onSizeChanged(width: Int, height: Int)

    /**
     * draw之前调用的方法，用于切去圆角
     *
     * @param canvas
     */
    fun preDraw(canvas: Canvas?)

    fun drawPath(canvas: Canvas?)

    fun setCircle(circle: Boolean)

}
