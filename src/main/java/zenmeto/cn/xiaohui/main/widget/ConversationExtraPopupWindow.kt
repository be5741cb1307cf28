/*
 * Builds the extra-function popup menu for the conversation screen and opens the matching screen
 * when an entry is tapped. initView reads the current user once from UserService and uses that
 * user's permission flags to decide which entries to add to the inherited mFunctionList. Each
 * entry's click handler first runs through PublicVersionAddConfirmUtils.publicVersionCheck, and
 * only then calls a goto method or the read-all callback. The goto methods start an activity from
 * mActivity, and some also log an analytics event first. The contact-list variants pick their
 * target class from the user's isPublic flag.
 */
package zenmeto.cn.xiaohui.main.widget

import android.app.Activity
import android.content.Intent

import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.GenericViewHolder
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow
import com.umeng.analytics.MobclickAgent

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.conversation.ConversationActivity
import zenmeto.cn.xiaohui.im.AddIMContactActivity
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountActivity
import zenmeto.cn.xiaohui.im.contacts.IMContactsActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.ContactActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.SelectContactActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.SelectSingleContactActivity
import zenmeto.cn.xiaohui.im.groupchat.discuss.CreateTopicActivity
import zenmeto.cn.xiaohui.im.multiforward.view.MultiMsgForwardActivity
import zenmeto.cn.xiaohui.scan.ScanActivity
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.report.biz.XhChatReporter
import zenmeto.cn.xiaohui.widget.PublicVersionAddConfirmUtils

class ConversationExtraPopupWindow(activity: Activity) : ExtraFunctionPopupWindow(activity) {
    companion object {
        const val PUBLIC_ENTERPRISE_ADD_CONFIRM_DIALOG = "PUBLIC_ENTERPRISE_ADD_CONFIRM_DIALOG"//公网添加免责弹窗
    }

    /**
     * Invoked by the read-all entry once publicVersionCheck lets the action through. The owner of
     * the popup must set it, because while it is null that entry does nothing.
     */
    var mAlreadyReadCallBack: Function0<Unit>? = null

    override fun initView(holder: GenericViewHolder?) {
        // The base setup runs before any entries are added. Entries are appended with safe calls
        // in the order below, so a null mFunctionList gets no entries.
        super.initView(holder)
        val mUserService = UserService.getInstance()
        val currentUser = mUserService.getCurrentUser()
        //添加部门群
        if (currentUser.isGroupChatAuthority() || currentUser.isPublicVersionEnable()) {
            mFunctionList?.add(ExtraFunction(R.drawable.icon_conversation_extra_pop_group, Cxt.getStr(R.string.user_im_topic_chatgroup)) {
                XhChatReporter.clickGroupChat()
                PublicVersionAddConfirmUtils.publicVersionCheck(mActivity) { gotoCreateTopic() }
            })
        }
        //通讯录
        if (currentUser.isRelationBookEnable() || currentUser.isPublicVersionEnable()) {
            mFunctionList?.add(ExtraFunction(R.drawable.icon_conversation_extra_pop_contact, Cxt.getStr(R.string.contactstr)) {
                XhChatReporter.clickAddressBook()
                PublicVersionAddConfirmUtils.publicVersionCheck(mActivity) { gotoContactsList() }
            })
        }
        //扫一扫
        if (isStandAloneMode() && !currentUser.isPublicVersionEnable()) {// 如果是独立模式，则多一个扫一扫按钮
            mFunctionList?.add(ExtraFunction(R.drawable.toolbar_menu_qr_scan, Cxt.getStr(R.string.clouder_menu_scan)) {
                XhChatReporter.clickScan()
                PublicVersionAddConfirmUtils.publicVersionCheck(mActivity) { gotoScanQrCode() }
            })
        }
        // 全部已读
        mFunctionList?.add(ExtraFunction(R.drawable.icon_conversation_extra_pop_read, Cxt.getStr(R.string.conversation_function_pop_read)) {
            XhChatReporter.clickReadAll()
            PublicVersionAddConfirmUtils.publicVersionCheck(mActivity) {
                mAlreadyReadCallBack?.invoke()
            }
        })
        // 添加好友
        if (currentUser.isFriendEnable() && !currentUser.isPublicVersionEnable()) {
            mFunctionList?.add(ExtraFunction(R.drawable.conversation_addfriend, Cxt.getStr(R.string.addfriend)) {
                PublicVersionAddConfirmUtils.publicVersionCheck(mActivity) { gotoAddFriend() }
            })
        }
        // 关联账号
        if (!currentUser.isPublicVersionEnable()) {
            mFunctionList?.add(ExtraFunction(R.drawable.icon_conversation_extra_pop_relative, Cxt.getStr(R.string.associate_account)) {
                XhChatReporter.clickAssociateAccount()
                PublicVersionAddConfirmUtils.publicVersionCheck(mActivity) { gotoAssociateAccount() }
            })
        }
        // 聊天记录
        if (currentUser.isPublic() && !currentUser.isPublicVersionEnable()) {
            mFunctionList?.add(ExtraFunction(R.drawable.icon_extra_pop_multi_forward, Cxt.getStr(R.string.multi_forward_title)) {
                PublicVersionAddConfirmUtils.publicVersionCheck(mActivity) { gotoMultiForward() }
            })
        }
    }


    /**
     * True only when the popup is hosted by a ConversationActivity. This gates the scan entry.
     */
    private fun isStandAloneMode(): Boolean {
        return mActivity is ConversationActivity
    }

    internal fun gotoCreateTopic() {
        mActivity.startActivity(Intent(mActivity, CreateTopicActivity::class.java))
    }

    internal fun gotoContactsList() {
        MobclickAgent.onEvent(XiaohuiApp.getApp().applicationContext, "L2TopChatContact")
        // Public users go to IMContactsActivity and all other users go to ContactActivity.
        val c = if (UserService.getInstance().getCurrentUser().isPublic) {
            IMContactsActivity::class.java
        } else {
            ContactActivity::class.java
        }
        mActivity.startActivity(
            Intent(
                mActivity,
                c
            )
        )
    }

    /**
     * Uses the same isPublic switch as gotoContactsList, but non-public users get
     * SelectContactActivity instead.
     */
    private fun gotoSelectContactsList() {
        MobclickAgent.onEvent(XiaohuiApp.getApp().applicationContext, "L2TopChatContact")
        val c = if (UserService.getInstance().getCurrentUser().isPublic) {
            IMContactsActivity::class.java
        } else {
            SelectContactActivity::class.java
        }
        mActivity.startActivity(
            Intent(
                mActivity,
                c
            )
        )
    }

    /**
     * Uses the same isPublic switch, with SelectSingleContactActivity as the screen for non-public
     * users.
     */
    private fun gotoSingleSelectContactsList() {
        MobclickAgent.onEvent(XiaohuiApp.getApp().applicationContext, "L2TopChatContact")
        val c = if (UserService.getInstance().getCurrentUser().isPublic) {
            IMContactsActivity::class.java
        } else {
            SelectSingleContactActivity::class.java
        }
        mActivity.startActivity(
            Intent(
                mActivity,
                c
            )
        )
    }

    internal fun gotoScanQrCode() {
        MobclickAgent.onEvent(XiaohuiApp.getApp().applicationContext, "L2TopChatScanQR")
        val intent = Intent(mActivity, ScanActivity::class.java)
        (mActivity as BaseActivity).checkMeetingAndVideoCallCameraStatusBridge {
            mActivity.startActivity(
                intent
            )
        }
    }

    internal fun gotoAddFriend() {
        mActivity.startActivity(Intent(mActivity, AddIMContactActivity::class.java))
    }

    internal fun gotoAssociateAccount() {
        MobclickAgent.onEvent(XiaohuiApp.getApp().applicationContext, "L2TopChatLink")
        // Started for a result with request code 1, so the result comes back to the host
        // activity's onActivityResult and not to this popup.
        mActivity.startActivityForResult(Intent(mActivity, AssociateAccountActivity::class.java), 1)
    }

    internal fun gotoMultiForward() {
        mActivity.startActivity(Intent(mActivity, MultiMsgForwardActivity::class.java))
    }

}
