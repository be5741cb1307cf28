/*
 * Opens the enterprise contact detail screen when a branch-user lookup completes. The BranchUser
 * is converted through ContactDetailBean.from into a Serializable extra, and HideChat is set so
 * the detail screen is told to hide chat.
 */
package zenmeto.cn.xiaohui.fragment

import android.content.Context
import android.content.Intent

import java.io.Serializable

import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean

internal class NoticeBoardFragmentEnterpriseUserCallback(private val context: Context) : EnterpriseContactService.JobUser {

    override fun callback(bu: BranchUser?) {
        val intent = Intent(context, EnterpriseContactDetailActivity::class.java)
        intent.putExtra("bu", ContactDetailBean.from(bu) as Serializable)
        intent.putExtra("HideChat", true)
        context.startActivity(intent)
    }
}
