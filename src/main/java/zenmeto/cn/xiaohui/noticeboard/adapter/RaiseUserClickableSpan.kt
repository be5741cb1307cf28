/*
 * A span for one liker's name. It draws the text bold, and a tap asks the adapter to open that
 * liker's profile by id and name.
 */
package zenmeto.cn.xiaohui.noticeboard.adapter

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import zenmeto.cn.xiaohui.cof.ben.MessageRaiseBean
import zenmeto.cn.xiaohui.cof.util.FastClickUtil

/**
 * A liker's name in bold; a tap opens their profile.
 */
internal class RaiseUserClickableSpan(private val adapter: NoticeBoardListAdapterRevision, private val raiseBean: MessageRaiseBean) : ClickableSpan() {
    override fun onClick(widget: View) {
        if (!FastClickUtil.isFastClick()) return
        adapter.openUserInfo(widget.context, raiseBean.id, raiseBean.name)
    }

    override fun updateDrawState(ds: TextPaint) {
        // super is not called, so the span keeps the text's own color and gets no underline; only
        // the weight changes.
        ds.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }
}
