/*
 * Formats Long values: amounts in fen become yuan strings through exact BigDecimal division, and
 * epoch-millisecond timestamps become relative Chinese labels measured against the current clock.
 */
package com.lanvalor.xhcommonlib.utils

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * fen转元不保留小数
 */
fun Long.fen2yuan(): String {
    // Exact division keeps only the decimals needed: 12345 gives 123.45, 150 gives 1.5 and 100
    // gives 1.
    return BigDecimal.valueOf(this).divide(
        100.toBigDecimal()
    ).toString()
}

/**
 * fen转元保留两位小数
 */
fun Long.fen2yuanWithDot(): String {
    return BigDecimal.valueOf(this).divide(
        100.toBigDecimal()
    ).run {
        // The pattern forces two decimals, so 150 fen gives 1.50 and 5 fen gives 0.05.
        DecimalFormat("0.00").format(this)
    }
}

fun Long.yuanWithDot(): String {
    // Dividing by 1 leaves the value unchanged, so 12 gives 12.00.
    return BigDecimal.valueOf(this).divide(
        1.toBigDecimal()
    ).run {
        DecimalFormat("0.00").format(this)
    }
}

fun Long.formatTimeWithCreateTimePatten() : String? {
    var temp = ""
    val tempFormat  = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
    try {
        var createDate = Date(this)
        var createCalendar = Calendar.getInstance()
        createCalendar.time = createDate
        var currentCalendar = Calendar.getInstance()
        // Positive when the timestamp is in the past; a future timestamp makes every difference
        // zero or negative, and the result is 刚刚.
        val currentLongTime = currentCalendar.time.time - createDate.time
        val diffDays = currentLongTime / (1000 * 60 * 60 * 24)// 天
        val diffHour = currentLongTime / (1000 * 60 * 60) % 24// 小时
        val diffMin = currentLongTime / (1000 * 60) % 60// 分钟
        if (diffDays > 0) {
            if (diffDays <= 365) {
                val diffYear = currentCalendar.get(Calendar.YEAR) - createCalendar.get(Calendar.YEAR)
                // The calendar year only matters for differences over two days, so a time 30 hours
                // ago across New Year still reads as 昨天.
                if (diffYear > 0 && currentLongTime > 2L * 1000 * 60 * 60 * 24) {
                    tempFormat.applyPattern("yyyy年MM月dd日 HH:mm")
                    temp = tempFormat.format(createDate)
                } else {
                    //昨天超过一天不超过2天
                    if (currentLongTime > 2L * 1000 * 60 * 60 * 24) {
                        tempFormat.applyPattern("MM月dd日 HH:mm")
                        temp = tempFormat.format(createDate)
                    } else {
                        tempFormat.applyPattern("HH:mm")
                        temp = "昨天 " + tempFormat.format(createDate)
                    }
                }
            } else {
                tempFormat.applyPattern("yyyy年MM月dd日 HH:mm")
                temp = tempFormat.format(createDate)
            }
        } else {
            //当天 时间格式不同
            if (diffHour > 0) {
                temp = diffHour.toString() + "小时前"
            } else {
                // Only two or more whole minutes are shown; a 90-second difference gives diffMin 1
                // and reads 刚刚.
                if (diffMin > 1) {
                    temp = diffMin.toString() + " 分钟前"
                } else {
                    temp = "刚刚"
                }
            }
        }
    } catch (e: ParseException) {
    }
    return temp
}
