/*
 * Adds null-safe TextView helpers and a SpanUtils step for clickable text. appendClick adds a
 * ClickableSpan whose onClick passes the clicked text back; linkClick has to be applied to the
 * TextView that shows the result, or taps on those spans are not handled.
 */
package com.lanvalor.xhcommonlib.utils

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.lanvalor.xhcommonlib.R

fun TextView?.setFilters(vararg filters:InputFilter){
    if(this != null){
        // Inside this body, filters is an array, and the TextView member setFilters takes
        // precedence over this extension, so this calls the view method instead of recursing.
        setFilters(filters)
    }
}

fun TextView?.linkClick() {
    this?.let {
        movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight stops a tapped link from leaving a colored selection background.
        highlightColor = Color.TRANSPARENT
    }
}

fun SpanUtils.appendClick(
    context: Context,
    clickText: String,
    textColor: Int = R.color.color_4178ff,
    isUnderlineText: Boolean = false,
    click: ((String) -> Unit)? = null
): SpanUtils {

    append(clickText)
        .setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                click?.invoke(clickText)
            }

            /**
             * 重写该方法，设置文字颜色，是否画下划线
             */
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // textColor is resolved as a color resource id, not a color int, so callers pass
                // R.color values.
                ds.color = context.getCompatColor(textColor)
                ds.isUnderlineText = isUnderlineText
            }
        })

    return this
}
