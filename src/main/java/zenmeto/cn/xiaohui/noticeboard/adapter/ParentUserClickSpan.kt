/*
 * A clickable span that opens user info through the adapter for the comment's parentId rather than
 * its userId, leaving the paint unchanged.
 */
package zenmeto.cn.xiaohui.noticeboard.adapter

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean
import zenmeto.cn.xiaohui.cof.util.FastClickUtil

class ParentUserClickSpan(private val adapter: NoticeBoardListAdapterRevision, private val messageCommentBean: NoticeMessageBean) : ClickableSpan() {

    override fun onClick(v: View) {
        // The tap goes through only when FastClickUtil.isFastClick() returns true; otherwise it is
        // dropped.
        if (!FastClickUtil.isFastClick()) {
            return
        }

        adapter.openUserInfo(v.context, messageCommentBean.parentId, messageCommentBean.userName)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Leaves the paint as it is, without link color or underline
    }
}
