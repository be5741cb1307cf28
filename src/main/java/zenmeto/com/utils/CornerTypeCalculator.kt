/*
 * Maps four on/off corner flags to a RoundedCornersTransformation.CornerType, returning null when
 * no corner is rounded. The string overload parses a comma-separated flag list and passes it to
 * the boolean overload, which tests all sixteen flag combinations; fifteen map to a constant.
 */
package zenmeto.com.utils

import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation

object CornerTypeCalculator {
    /**
     * 变色龙组件计算圆角类型
     */
    @JvmStatic
    fun calculateCornerType(hasLeftRadius: Boolean, hasTopRadius: Boolean,
                            hasRightRadius: Boolean, hasBottomRadius: Boolean): RoundedCornersTransformation.CornerType? {

        // Judged by the results, the flags act as corners clockwise from top-left: left is
        // top-left, top is top-right, right is bottom-right and bottom is bottom-left, so only top
        // set gives TOP_RIGHT.
        val cornerType = when {
            hasLeftRadius && hasTopRadius && hasRightRadius && hasBottomRadius -> RoundedCornersTransformation.CornerType.ALL
            hasLeftRadius && !hasTopRadius && !hasRightRadius && !hasBottomRadius -> RoundedCornersTransformation.CornerType.TOP_LEFT
            !hasLeftRadius && hasTopRadius && !hasRightRadius && !hasBottomRadius -> RoundedCornersTransformation.CornerType.TOP_RIGHT

            !hasLeftRadius && !hasTopRadius && !hasRightRadius && hasBottomRadius -> RoundedCornersTransformation.CornerType.BOTTOM_LEFT
            !hasLeftRadius && !hasTopRadius && hasRightRadius && !hasBottomRadius -> RoundedCornersTransformation.CornerType.BOTTOM_RIGHT

            hasLeftRadius && hasTopRadius && !hasRightRadius && !hasBottomRadius -> RoundedCornersTransformation.CornerType.TOP

            !hasLeftRadius && !hasTopRadius && hasRightRadius && hasBottomRadius -> RoundedCornersTransformation.CornerType.BOTTOM

            hasLeftRadius && !hasTopRadius && !hasRightRadius && hasBottomRadius -> RoundedCornersTransformation.CornerType.LEFT

            !hasLeftRadius && hasTopRadius && hasRightRadius && !hasBottomRadius -> RoundedCornersTransformation.CornerType.RIGHT


            // Three flags set: the constant names the one square corner, e.g. all but left gives
            // OTHER_TOP_LEFT.
            !hasLeftRadius && hasTopRadius && hasRightRadius && hasBottomRadius -> RoundedCornersTransformation.CornerType.OTHER_TOP_LEFT
            hasLeftRadius && !hasTopRadius && hasRightRadius && hasBottomRadius -> RoundedCornersTransformation.CornerType.OTHER_TOP_RIGHT


            hasLeftRadius && hasTopRadius && hasRightRadius && !hasBottomRadius -> RoundedCornersTransformation.CornerType.OTHER_BOTTOM_LEFT
            hasLeftRadius && hasTopRadius && !hasRightRadius && hasBottomRadius -> RoundedCornersTransformation.CornerType.OTHER_BOTTOM_RIGHT

            // Opposite corners: left with right gives DIAGONAL_FROM_TOP_LEFT, top with bottom
            // DIAGONAL_FROM_TOP_RIGHT; no flags falls to null.
            hasLeftRadius && !hasTopRadius && hasRightRadius && !hasBottomRadius -> RoundedCornersTransformation.CornerType.DIAGONAL_FROM_TOP_LEFT
            !hasLeftRadius && hasTopRadius && !hasRightRadius && hasBottomRadius -> RoundedCornersTransformation.CornerType.DIAGONAL_FROM_TOP_RIGHT
            else -> null
        }

        return cornerType

    }

    @JvmStatic
    fun calculateCornerType(rawString: String?): RoundedCornersTransformation.CornerType? {
        // Null or empty input means no rounded corners.
        if (rawString.isNullOrEmpty()) {
            return null
        }
        // Only an exact "1" counts as set, so "0" or " 1" are false; missing positions read as
        // false and any after the fourth are ignored: "1" alone yields TOP_LEFT, "1,0,1" yields
        // DIAGONAL_FROM_TOP_LEFT.
        val hasRadiusList = (rawString ?: "").split(",").map { it == "1" }.toMutableList()
        return this.calculateCornerType(hasRadiusList.getOrNull(0) == true,
                hasRadiusList.getOrNull(1) == true,
                hasRadiusList.getOrNull(2) == true,
                hasRadiusList.getOrNull(3) == true)

    }
}
