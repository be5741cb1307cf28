/*
 * Image view that overlays a red cross from corner to corner so the view's own bounds are easy to
 * see.
 */
package zenmeto.cn.xiaohui.widget.motionlayoutexample.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 用于在图片上画一个X，便于区分图片大小
 */
class BoundsImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr:
                Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val paint = Paint().also {
        it.setARGB(0xff, 0xc8, 0, 0)
        it.strokeWidth = 4f
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Drawn after the image, from the view's corners, so the cross follows the view's width
        // and height rather than the image's size.
        canvas?.drawLine(0f, 0f, width.toFloat(), height.toFloat(), paint)
        canvas?.drawLine(0f, height.toFloat(), width.toFloat(), 0f, paint)
    }

}
