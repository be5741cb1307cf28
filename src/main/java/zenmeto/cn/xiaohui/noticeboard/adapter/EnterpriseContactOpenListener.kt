/*
 * Implements the JobUser callback by turning the BranchUser it receives into a ContactDetailBean
 * and opening EnterpriseContactDetailActivity with it, with chat hidden.
 */
package zenmeto.cn.xiaohui.noticeboard.adapter

import android.content.Context
import android.content.Intent

import java.io.Serializable

import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean

class EnterpriseContactOpenListener(private val context: Context) : EnterpriseContactService.JobUser {
    override fun callback(bu: BranchUser?) {
        val intent = Intent(context, EnterpriseContactDetailActivity::class.java).apply {
            // The cast picks the Serializable overload of putExtra so the bean travels inside the
            // Intent.
            putExtra("bu", ContactDetailBean.from(bu) as Serializable)
            putExtra("HideChat", true)
        }
        context.startActivity(intent)
    }
}
