/*
 * When a chat-user request fails, ignores the code and message and opens the unavailable-user
 * detail screen for the stored nickname.
 */
package zenmeto.cn.xiaohui.noticeboard

import android.content.Context
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.UnavailableUserDetailActivity
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

internal class NoticeChatUserFailListener(private val context: Context, private val nickName: String) :
    BizFailListener {
    override fun callback(code: Int, msg1: String?) {
        UnavailableUserDetailActivity.goActivity(context, nickName)
    }
}
