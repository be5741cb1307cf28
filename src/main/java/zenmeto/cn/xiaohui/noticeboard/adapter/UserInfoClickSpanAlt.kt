/*
 * A clickable span that opens user info through the adapter for the comment's userId and userName,
 * leaving the paint untouched so no link styling shows.
 */
package zenmeto.cn.xiaohui.noticeboard.adapter

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean
import zenmeto.cn.xiaohui.cof.util.FastClickUtil

/**
 * 个人信息点击
 */
class UserInfoClickSpanAlt(private val adapter: NoticeBoardListAdapterRevision, private val messageCommentBean: NoticeMessageBean) : ClickableSpan() {

    override fun onClick(v: View) {
        // The tap goes through only when FastClickUtil.isFastClick() returns true.
        if (!FastClickUtil.isFastClick()) {
            return
        }

        adapter.openUserInfo(v.context, messageCommentBean.userId, messageCommentBean.userName)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Leaves the paint as it is, without link color or underline
    }
}
