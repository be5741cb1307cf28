/*
 * This ignores the failure code and message and sends the user to the unavailable-user detail
 * screen for the given nickname.
 */
package zenmeto.cn.xiaohui.fragment

import android.content.Context

import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.UnavailableUserDetailActivity
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

internal class NoticeBoardFragmentUnavailableUserFailCallbackAlt(private val context: Context, private val nickName: String) : BizFailListener {

    override fun callback(code: Int, info: String?) {
        UnavailableUserDetailActivity.goActivity(context, nickName)
    }
}
