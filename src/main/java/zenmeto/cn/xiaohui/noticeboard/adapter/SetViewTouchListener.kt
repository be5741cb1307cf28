package zenmeto.cn.xiaohui.noticeboard.adapter

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Lets a tap on a link of the notice text reach its span: a release over a span clicks it and is
 * taken; every other touch goes on to the text view, so its long press still works.
 */
internal object SetViewTouchListener : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val widget = v as TextView
        val text = widget.text
        if (text is Spannable) {
            if (event.action == MotionEvent.ACTION_UP) {
                val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
                val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())
                val link = text.getSpans(off, off, ClickableSpan::class.java)
                if (link.isEmpty()) {
                    return false
                }
                link[0].onClick(widget)
                widget.cancelLongPress()
                widget.isPressed = false
                return true
            }
        }
        return false
    }
}
