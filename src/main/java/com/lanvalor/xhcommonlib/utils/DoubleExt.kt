/*
 * Turns Double amounts into decimal strings through BigDecimal, dividing by 100 where needed.
 */
package com.lanvalor.xhcommonlib.utils

import java.math.BigDecimal
import java.text.DecimalFormat

internal fun Double.fen2yuan(): String? {
    // 1234.0 gives "12.34"; dividing by 100 is always exact, so no rounding mode is needed.
    return BigDecimal.valueOf(this).divide(BigDecimal(100)).toString()
}

internal fun Double.fen2yuanWithDot(): String? {
    val origin = BigDecimal.valueOf(this).divide(BigDecimal(100))
    // DecimalFormat rounds half-even: 12.5 becomes 0.125 and prints as "0.12".
    val format = DecimalFormat("0.00")
    return format.format(origin)
}

internal fun Double.yuanWithDot(): String? {
    val origin = BigDecimal.valueOf(this).divide(BigDecimal(1))
    val format = DecimalFormat("0.00")
    return format.format(origin)
}

/**
 * The whole part of this amount.
 */
fun Double.parseLong(): Long = toLong()
