/*
 * A labelled text field built from an inflated layout: a title, an editable content box and an
 * optional divider line. Its XML attributes are read once in init and applied through the same
 * public setters that callers use later. Every setter looks up its child view by id on each call
 * instead of caching it. The number and ID-card mode setters replace both the input filters and
 * the input type of the content box.
 */
package com.lanvalor.xhbase.widget

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.lanvalor.xhbase.R
import com.lanvalor.xhcommonlib.utils.intSp2Px
import com.lanvalor.xhcommonlib.utils.visibleOrGone

class TitleEditText @JvmOverloads constructor(context: Context, attributes: AttributeSet) :
    FrameLayout(context, attributes) {

    val textTitle
        get() = findViewById<TextView>(R.id.tvTitle)
    val textContent
        get() = findViewById<EditText>(R.id.etContent)

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_title_edittext, this, true)
        val a = context.obtainStyledAttributes(attributes, R.styleable.TitleEditText)
        setTitle(a.getString(R.styleable.TitleEditText_teTitle) ?: "")
        setHint(a.getString(R.styleable.TitleEditText_teHint) ?: "")
        setContent(a.getString(R.styleable.TitleEditText_teContent) ?: "")
        // The default is 16 sp converted to pixels, and setContentSize applies the value as raw
        // pixels.
        setContentSize(a.getDimensionPixelSize(R.styleable.TitleEditText_teContentSize, 16.intSp2Px.toInt()))
        setEditAble(a.getBoolean(R.styleable.TitleEditText_teEditAble, true))
        showLine(a.getBoolean(R.styleable.TitleEditText_teShowLine, true))
        setContentLines(a.getBoolean(R.styleable.TitleEditText_teContentSingleLine, true))
        a.recycle()
    }

    private fun setContentLines(singleLine: Boolean) {
        findViewById<EditText>(R.id.etContent).isSingleLine = singleLine
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    fun setHint(hint: String) {
        findViewById<EditText>(R.id.etContent).hint = hint
    }

    fun setContent(content: String?) {
        // Null or empty content leaves the current text untouched, so this method cannot be used
        // to clear the box.
        if (!content.isNullOrEmpty()) {
            findViewById<EditText>(R.id.etContent).setText(content)
        }
    }

    fun setContentSize(size: Int) {
        findViewById<EditText>(R.id.etContent).setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }

    fun getContent(): String {
        // Leading and trailing whitespace is removed, so a box holding only spaces returns an
        // empty string.
        return findViewById<EditText>(R.id.etContent).text.toString().trim()
    }

    fun setEditAble(able: Boolean) {
        findViewById<EditText>(R.id.etContent).isEnabled = able
    }

    fun setNumberMode(max: Int = Int.MAX_VALUE) {
        // Assigning a new array drops every filter set before, including an earlier length limit.
        findViewById<EditText>(R.id.etContent).filters = arrayOf(InputFilter.LengthFilter(max))
        findViewById<EditText>(R.id.etContent).inputType = InputType.TYPE_CLASS_NUMBER
    }

    fun setIDCardMode() {
        findViewById<EditText>(R.id.etContent).filters = arrayOf(InputFilter.LengthFilter(18))
        findViewById<EditText>(R.id.etContent).inputType = InputType.TYPE_CLASS_PHONE
        // Accepts only the ten digits and capital X, and the filter above caps the input at 18
        // such characters.
        findViewById<EditText>(R.id.etContent).keyListener=DigitsKeyListener.getInstance("0123456789X")

    }

    fun showLine(show: Boolean) {
        findViewById<View>(R.id.line).visibleOrGone(show)
    }

}
