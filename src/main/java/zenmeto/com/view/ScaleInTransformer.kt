package zenmeto.com.view

import android.support.v4.view.ViewPager
import android.view.View
import kotlin.math.abs

/**
 * The banner's page transformer for the 3D image module: the centred page at full size, its
 * neighbours shrunk towards MIN_SCALE the farther they are from the centre.
 */
class ScaleInTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val scale = if (position < -1 || position > 1) MIN_SCALE else 1 - (1 - MIN_SCALE) * abs(position)
        page.pivotY = page.height / 2f
        page.pivotX = if (position < 0) page.width.toFloat() else 0f
        page.scaleX = scale
        page.scaleY = scale
    }

    companion object {
        const val MIN_SCALE = 0.85f
    }
}
