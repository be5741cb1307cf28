/*
 * Makes a comment's text clickable: a tap shows the adapter's delete dialog for one kind of
 * comment and otherwise hands the tap to the adapter's listener.
 */
package zenmeto.cn.xiaohui.noticeboard.adapter

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil

/**
 * 评论点击
 */
class CommentClickSpanAlt(private val adapter: NoticeBoardListAdapterRevision, private val messageCommentBean: NoticeMessageBean, private val position: Int, private val mainMessageBean: MainMessageBean, private val itemView: View) : ClickableSpan() {

    override fun onClick(v: View) {
        // The delete dialog is chosen only when userId equals
        // XiaohuiUtil.getMInstance().xiaohui.xiaohui.
        if (messageCommentBean.userId == XiaohuiUtil.getMInstance().xiaohui.xiaohui) {
            adapter.showDeleteCommentDialog(position, mainMessageBean, messageCommentBean)
        } else {
            if (adapter.listener != null) {
                // Skipped when no listener is set; passes the stored itemView rather than the
                // tapped v, with a fixed 1.
                adapter.listener!!.onCommentItemClick(itemView, 1, position, mainMessageBean, messageCommentBean)
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
