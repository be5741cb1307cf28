/*
 * Sizes a TextureView to a fixed aspect ratio. setAspectRatio stores the ratio and requests a new
 * layout, and onMeasure then shrinks one side so that the measured box fits inside the offered
 * space while keeping that ratio.
 */
package zenmeto.cn.xiaohui.widget.camera2basic

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

class AutoFitTextureView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : TextureView(context, attrs, defStyle) {

    private var ratioWidth = 0
    private var ratioHeight = 0

    /**
     * 设置此 View 的总宽高比 例
     *
     * @param width 相机预览的相对横向大小
     * @param height 相机预览的相对纵向大小
     */
    fun setAspectRatio(width: Int, height: Int) {
        if (width < 0 || height < 0) {
            throw IllegalArgumentException("Size cannot be negative.")
        }
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // A zero on either side means no ratio has been set, so the view takes the full offered
        // size; this check also keeps the divisions below from dividing by zero.
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height)
        } else {
            // Example: with ratio 4:3 and 1080x1920 offered, 1080 < 1920*4/3 = 2560, so the width
            // stays 1080 and the height becomes 1080*3/4 = 810.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth)
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height)
            }
        }
    }


}
