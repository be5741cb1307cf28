/*
 * Implements BizFailListener by opening UnavailableUserDetailActivity for the nick name given at
 * construction, whatever code and message arrive.
 */
package zenmeto.cn.xiaohui.noticeboard.adapter

import android.content.Context

import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.UnavailableUserDetailActivity
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

class UnavailableUserOpenListener(private val context: Context, private val nickName: String) : BizFailListener {
    override fun callback(code: Int, msg: String?) {
        UnavailableUserDetailActivity.goActivity(context, nickName)
    }
}
