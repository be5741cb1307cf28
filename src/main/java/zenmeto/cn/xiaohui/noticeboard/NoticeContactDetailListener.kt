/*
 * Reacts to an enterprise-contact lookup by opening that contact's detail screen. The chat entry
 * on that screen is hidden.
 */
package zenmeto.cn.xiaohui.noticeboard

import android.content.Context
import android.content.Intent
import java.io.Serializable
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean

internal class NoticeContactDetailListener(private val context: Context) : EnterpriseContactService.JobUser {
    override fun callback(bu: BranchUser?) {
        val intent = Intent(context, EnterpriseContactDetailActivity::class.java)
        // The BranchUser may be null; it is converted with ContactDetailBean.from before being
        // passed on.
        val contactDetailBean = ContactDetailBean.from(bu)
        // The cast makes putExtra store the bean as a Serializable under "bu".
        intent.putExtra("bu", contactDetailBean as Serializable)
        // "HideChat" is set to true so the detail screen does not offer chat from here.
        intent.putExtra("HideChat", true)
        context.startActivity(intent)
    }
}
