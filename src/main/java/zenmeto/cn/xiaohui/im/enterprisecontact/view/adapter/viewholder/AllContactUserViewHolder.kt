/*
 * Binds one row of an alphabetical contact list and opens a detail screen when that row is tapped.
 * bindData lets the base holder fill the row, then asks the adapter for the row's section and that
 * section's first position. A tap reaches toUserInfoDetail through clickUserListener. That method
 * opens one of three screens: a page for the current user's assistant robot, a contact page after
 * a service lookup, or an unavailable-user page if the lookup fails.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.assistant.AssistantDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.UnavailableUserDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.AllContactListAdapter
import zenmeto.cn.xiaohui.system.RequestCode
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

open class AllContactUserViewHolder(var allContactListAdapter: AllContactListAdapter, itemView: View) 
        : BaseContactUserViewHolder(itemView) {
    
    /**
     * Does nothing while the adapter has no activity, so such taps are dropped.
     */
    override var clickUserListener: ((BranchUser) -> Unit)? = { item ->
        allContactListAdapter.activity?.let { toUserInfoDetail(it, item) }
    }

    override fun bindData(currentUser: User, branchUser: BranchUser, position: Int) {
        super.bindData(currentUser, branchUser, position)
        // Example: with section A starting at 0 and B at 3, position 3 maps to B, whose first
        // position is 3, so the letter shows; position 4 hides it.
        val section: Int = allContactListAdapter.getSectionForPosition(position)
        val pos: Int = allContactListAdapter.getPositionForSection(section)
        if (pos == position) {
            itemView.findViewById<TextView>(R.id.tvLetter).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvLetter).text = branchUser.firstLetter
        } else {
            // GONE is set explicitly because a recycled view may still show the header from an
            // earlier row.
            itemView.findViewById<TextView>(R.id.tvLetter).visibility = View.GONE
        }
    }

    private fun toUserInfoDetail(context: Context, item: BranchUser) {
        val targetUserName: String? = item.imUserName
        val name = item.nickname
        // The fixed label replaces a null or empty nickname and is used only by the failure page.
        val nickName = if (TextUtils.isEmpty(name)) "用户" else name
        val imUserName = item.imUserName
        // The current user's assistant robot has its own detail page
        if (imUserName == UserService.getInstance().currentUser.imRobotName) {
            val intent = Intent(context, AssistantDetailActivity::class.java)
            intent.putExtra("OPENED_ACTIVITY", context::class.java.simpleName)
            // startActivityForResult needs an Activity, so with any other Context nothing opens.
            if (context is Activity) {
                context.startActivityForResult(intent, RequestCode.REQUEST_OPEN_ALONE_CONTACT_NEED_CLOSE)
            }
        } else {
            EnterpriseContactService.getInstance().detailUser(targetUserName, object : EnterpriseContactService.JobUser {
                override fun callback(bu: BranchUser?) {
                    val intent = Intent(context, EnterpriseContactDetailActivity::class.java)
                    val contactDetailBean = ContactDetailBean.from(bu)
                    intent.putExtra("bu", contactDetailBean)
                    intent.putExtra("HideChat", true)
                    intent.putExtra("OPENED_ACTIVITY", context::class.java.simpleName)
                    if (context is Activity) {
                        context.startActivityForResult(intent, RequestCode.REQUEST_OPEN_ALONE_CONTACT_NEED_CLOSE)
                    }
                }
            }, object : BizFailListener {
                override fun callback(code: Int, msg: String) {
                    // The code and message are ignored, and every failure leads to the same page.
                    UnavailableUserDetailActivity.goActivity(context, nickName)
                }
            })
        }
    }
}
