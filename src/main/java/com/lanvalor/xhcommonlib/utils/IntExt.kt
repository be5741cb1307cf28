/*
 * Int conversions between dp, sp and px, a 1-means-true check, and Java-facing wrappers.
 */
package com.lanvalor.xhcommonlib.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

import unnamed.dp
import unnamed.px

/**
 * Only 1 is true; 0, 2 and -1 all give false.
 */
internal fun Int.convertToBool() = this == 1

/**
 * The result is truncated: 3 dp at density 2.75 is 8.25, giving 8.
 */
fun Int.dp2px(context: Context): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), context.resources.displayMetrics).toInt()

fun Int.sp2px(context: Context): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.toFloat(), context.resources.displayMetrics).toInt()

/**
 * Uses the system density, not a Context; 100 px at density 3 is 33.3 + 0.5, giving 33.
 */
fun Int.px2dp(): Int = (this / Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun Int.px2dpIn750pEnv(): Int = this

val Int.intDp2px: Float get() = (this * Resources.getSystem().displayMetrics.density + 0.5f)
val Int.intSp2Px: Float get() = (this * Resources.getSystem().displayMetrics.scaledDensity + 0.5f)

val Int.dp: Float get() = this.toFloat().dp

val Int.intDp: Int get() = this.toFloat().dp.toInt()

// The same, as a function.
@JvmName("intDpOf")
fun Int.getIntDp(): Int = intDp

val Int.px: Float get() = this.toFloat().px

val Int.intPx: Int get() = this.toFloat().px.toInt()

@JvmName("dp2pxOf")
fun dp2px(dpValue: Int, context: Context): Int = dpValue.dp2px(context)

/**
 * This amount divided by [divisor], to two decimals.
 */
fun Int.divide(divisor: Int): String = toString().divide(divisor)
