package com.lanvalor.xhcommonlib.utils

import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import java.math.BigDecimal
import java.math.RoundingMode

import androidx.annotation.ColorInt

import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.R

import zenmeto.cn.xiaohui.log.LogUtils

fun CharSequence?.toast() {
    if (this != null) {//隐式智能转换
        ToastUtils.showShort(this)
    }
}

/**
 * An empty string is replaced too, not only null.
 */
fun String?.useDefault(defaultValue: String): String {
    return if (this.isNullOrEmpty()) defaultValue else this
}

/**
 * null or empty 返回 false
 * 字符串内容为 1 返回 true
 */
fun String?.oneIsTrue(): Boolean {
    return when {
        this.isNullOrEmpty() -> {
            false
        }
        this == "1" -> {
            true
        }
        else -> {
            false
        }
    }
}

/**
 * null or empty 返回 false
 * 字符串内容为 0 返回 true
 */
fun String?.zeroIsTrue(): Boolean {
    return when {
        this.isNullOrEmpty() -> {
            false
        }
        this == "0" -> {
            true
        }
        else -> {
            false
        }
    }

}

/**
 * null or empty or 0 返回 true
 */
fun String?.isZeroOrEmpty(): Boolean {
    return when {
        this.isNullOrEmpty() -> {
            true
        }
        this == "0" -> {
            true
        }
        else -> {
            false
        }
    }

}

/**
 * The same as link.getFullLink(host).
 */
@JvmName("getFullLinkOf")
fun getFullLink(link: String, host: String): String = link.getFullLink(host)

/**
 * An absolute URI (one with a scheme) is returned as is; anything else is joined to host with a
 * single "/". Blank input gives "".
 */
fun String.getFullLink(host:String):String{

    if (this.isBlank()){
        LogUtils.v("getFullLink", "return blank!")
        return ""
    }
    val parse = Uri.parse(this)
    return if(parse.isAbsolute){
        LogUtils.v("getFullLink", this)
        this
    }else {
        LogUtils.v("getFullLink", "${host}/${this}")
        "${host}/${this}"
    }
}

/**
 * If the trimmed text already starts with "#", the original, untrimmed string is returned.
 * Otherwise "#" is prefixed to the trimmed text, so " fff " becomes "#fff".
 */
fun String.startWithPoundSign():String{
    val trim = this.trim()
    return if(trim.startsWith("#")){
        this
    }else{
        "#$trim"
    }
}


fun String?.orEmptyByJava(): String {
    return this ?: ""
}


/**
 * Keeps only the text before the first dot, so "a.tar.gz" gives "a". A leading dot (".bashrc")
 * gives an empty part, so the whole string is returned.
 */
fun String.getFileNameWithoutSuffix():String{
    val fileNameWithoutSuffix = split(".").firstOrNull()
    return  if(fileNameWithoutSuffix.isNullOrEmpty()){
                this
            }else{
               fileNameWithoutSuffix
            }
}

@ColorInt
fun String.calculateColor(defaultColor: String): Int {
    return try {
        CommonUtils.parseColor(startWithPoundSign())
    } catch (e: Exception) {
        try {
            CommonUtils.parseColor(defaultColor.startWithPoundSign())
        } catch (e: Exception) {
            Cxt.getColor(R.color.color_333333)
        }
    }

}

@ColorInt
fun String.calculateColor(resourceId: Int): Int {
    return try {
        CommonUtils.parseColor(startWithPoundSign())
    } catch (e: Exception) {
        try {
            Cxt.getColor(resourceId)
        } catch (e: Exception) {
            Cxt.getColor(R.color.color_333333)
        }
    }

}

@ColorInt
fun String.calculateColor():Int{
    return try {
        CommonUtils.parseColor(startWithPoundSign())
    } catch (e: Exception) {
        Color.WHITE
    }
}

@ColorInt
fun String.calculateColorIntOrNull(): Int? {
    return try {
        CommonUtils.parseColor(startWithPoundSign())
    } catch (e: Exception) {
        null
    }
}

@ColorInt
fun String.calculateColorMayThrowException(): Int {
    return CommonUtils.parseColor(startWithPoundSign())
}

/**
 * 将 server 返回的number 数值 转为 Boolean
 * 字符串类型 '1' 表示 true,‘0’ 表示false
 *
 */
fun String?.convertNumberToBooleanOrNull(): Boolean? {
    // Null stays null. Any other value, including "0" and "", is false unless it is exactly "1".
    return when {
        this == null -> {
            null
        }
        this == "1" -> {
            true
        }
        else -> {
            false
        }
    }
}

/**
 * 将 server 返回的number 数值 转为 Boolean
 * 字符串类型 '1' 表示 true,‘0’ 表示false
 */
fun String?.convertNumberToBoolean():Boolean{
    return this != null && this == "1"
}

/**
 * 将元钱转换为分钱
 * ex: "1.00".yuan2fen()
 */
fun String?.yuan2fen(): Long {
    val i = this?.indexOf(".") ?: -1
    val length = this?.length ?: 0
    return if (i == -1) {
        "${this ?: 0}00".toLong()
    } else if (length - i >= 3) {
        (this?.substring(0, i + 3)?.replace(".", "") ?: "0").toLong()
    } else if (length - i == 2) {
        "${this?.substring(0, i + 2)?.replace(".", "")}0".toLong()
    } else {
        "${this?.substring(0, i + 1)?.replace(".", "")}00".toLong()
    }
}

/**
 * 根据Url截取文件名
 */
fun String?.getFileName():String?{
  if(this.isNullOrEmpty()){
      return null
  }
    val lastIndexOf = this.lastIndexOf("/")
    return if(lastIndexOf >= 0){
                this.substring(lastIndexOf + 1)
            }else{
                null
            }
}


fun String?.fromHtml(): Spanned {

    if (this.isNullOrEmpty()) {
        return SpannableStringBuilder()
    }

    // FROM_HTML_MODE_LEGACY matches what the one-argument call does below N.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(this)
    }
}

/**
 * The number in this string, or [defaultValue] when it is empty or not a whole number.
 */
fun String?.parseInt(defaultValue: Int = 0): Int = this?.trim()?.toIntOrNull() ?: defaultValue

/**
 * The number in this string, or 0 when it is empty or not a number.
 */
fun String?.parseDouble(): Double = this?.trim()?.toDoubleOrNull() ?: 0.0

/**
 * This amount divided by [divisor], to two decimals (a missing or bad amount counts as 0).
 */
fun String?.divide(divisor: Int): String =
    (this?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO).divide(BigDecimal(divisor), 2, RoundingMode.HALF_UP).toPlainString()

/**
 * This amount less [other] (a missing or bad amount counts as 0).
 */
fun String?.subtract(other: String?): String =
    (this?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO).subtract(other?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO).toPlainString()

// The function forms that the panels call
@JvmName("startWithPoundSignOf")
fun startWithPoundSign(color: String): String = color.startWithPoundSign()

@ColorInt
@JvmName("calculateColorOf")
fun calculateColor(color: String, resourceId: Int): Int = color.calculateColor(resourceId)
