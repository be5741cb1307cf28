/*
 * A clickable span on a reply name: a tap shows a toast when the name matches the nick_name from
 * XiaohuiUtil, and otherwise goes to the adapter's listener.
 */
package zenmeto.cn.xiaohui.noticeboard.adapter

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil

/**
 * 回复点击
 */
class ReplyClickSpanAlt(private val adapter: NoticeBoardListAdapterRevision, private val replyName: String, private val position: Int, private val mainMessageBean: MainMessageBean, private val messageCommentBean: NoticeMessageBean) : ClickableSpan() {

    override fun onClick(v: View) {
        // Matching is plain string equality on names, not on ids.
        if (replyName == XiaohuiUtil.getMInstance().xiaohui.nick_name) {
            ToastUtil.getInstance().showToast("不能回复自己的评论")
        } else {
            if (adapter.listener != null) {
                // Passes the tapped view v with a fixed 1, and does nothing when no listener is
                // set.
                adapter.listener!!.onCommentItemClick(v, 1, position, mainMessageBean, messageCommentBean)
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
