package unnamed

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

/*
 * Float forms of the dp helpers.
 */

fun Float.dp2px(context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics).toInt()

@JvmName("dp2pxOf")
fun dp2px(dpValue: Float, context: Context): Int = dpValue.dp2px(context)

/**
 * Sizes configured for a 750 px wide design are used as they are.
 */
fun Float.px2dpIn750pEnv(): Float = this

/** dp to pixels, with the system's display metrics. */
val Float.dp: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)

/** pixels to dp, with the system's display metrics. */
val Float.px: Float
    get() = this / Resources.getSystem().displayMetrics.density
