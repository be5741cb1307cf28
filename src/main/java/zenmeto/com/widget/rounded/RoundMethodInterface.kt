/*
 * Defines the corner and stroke setters of a rounded view; RoundFrameLayout delegates all of them
 * to its helper.
 */
package zenmeto.com.widget.rounded

/**
 * The corners and stroke of a rounded view, in pixels.
 */
interface RoundMethodInterface {
    fun setRadius(mRadius: Float)

    /**
     * Sets each corner on its own. The argument order is top-left, top-right, bottom-left,
     * bottom-right.
     */
    fun setRadius(mRadiusTopLeft: Float, mRadiusTopRight: Float, mRadiusBottomLeft: Float, mRadiusBottomRight: Float)

    fun setRadiusLeft(mRadiusLeft: Float)

    fun setRadiusRight(mRadiusRight: Float)

    fun setRadiusTop(mRadiusTop: Float)

    fun setRadiusBottom(mRadiusBottom: Float)

    fun setRadiusTopLeft(mRadiusTopLeft: Float)

    fun setRadiusTopRight(mRadiusTopRight: Float)

    fun setRadiusBottomLeft(mRadiusBottomLeft: Float)

    fun setRadiusBottomRight(mRadiusBottomRight: Float)

    fun setStrokeWidth(mStrokeWidth: Float)

    fun setStrokeColor(mStrokeColor: Int)

    fun setStrokeWidthColor(mStrokeWidth: Float, mStrokeColor: Int)

    /**
     * Sets a dashed stroke: width and color work as for the solid stroke, with mDashGap and
     * mDashSpace added.
     */
    fun setDashStrokeWithColor(mStrokeWidth: Float, mStrokeColor: Int, mDashGap: Float, mDashSpace: Float)
}
