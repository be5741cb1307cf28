/*
 * Builds the action entries of a popup menu based on ExtraFunctionPopupWindow, adding each entry
 * according to the current user's flags from UserService or the type of the host activity. Every
 * entry's click action runs through publicVersionCheck, which either performs the action or, for a
 * public-version user with no company, shows a confirm dialog that leads to CompanyManagerActivity
 * instead. Most actions start another screen from mActivity, some after logging an analytics
 * event. The read-filter entry only invokes mAlreadyReadCallBack, so the host must set that
 * callback for the entry to have any effect.
 */
package zenmeto.cn.xiaohui.main.widget

import android.app.Activity
import android.content.Intent

import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.GenericViewHolder
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow
import com.umeng.analytics.MobclickAgent

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.conversation.ConversationActivity
import zenmeto.cn.xiaohui.gongfu.activity.CompanyManagerActivity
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

class PublicExtraPopupWindow(activity: Activity) : ExtraFunctionPopupWindow(activity) {
    /**
     * Run by the read-filter entry after the public-version check passes; while it is null,
     * clicking that entry does nothing.
     */
    var mAlreadyReadCallBack: (() -> Unit)? = null

    override fun initView(holder: GenericViewHolder?) {
        super.initView(holder)
        // The user is read once per initView call, so the entries reflect the user's state when
        // the popup is built and are not updated later.
        val mUserService = UserService.getInstance()

        // topic chat
        if (mUserService.currentUser.isGroupChatAuthority()) {
            // Entries are appended in the order of these add calls; since mFunctionList is used
            // with safe calls, none are added if it is still null after super.initView.
            mFunctionList?.add(ExtraFunction(R.drawable.icon_conversation_extra_pop_group, Cxt.getStr(R.string.user_im_topic_chatgroup)) { publicVersionCheck { gotoCreateTopic() } })
        }

        // contacts
        if (mUserService.currentUser.isRelationBookEnable()) {
            mFunctionList?.add(ExtraFunction(R.drawable.icon_conversation_extra_pop_contact, Cxt.getStr(R.string.contactstr)) { publicVersionCheck { gotoContactsList() } })
        }

        // scan qr code extra
        if (isStandAloneMode()) {
            mFunctionList?.add(ExtraFunction(R.drawable.toolbar_menu_qr_scan, Cxt.getStr(R.string.clouder_menu_scan)) { publicVersionCheck { gotoScanQrCode() } })
        }

        //已读事项未读消息筛选
        mFunctionList?.add(ExtraFunction(R.drawable.icon_conversation_extra_pop_read, Cxt.getStr(R.string.conversation_function_pop_read), { publicVersionCheck { mAlreadyReadCallBack?.invoke() } }))

        if (mUserService.currentUser.isFriendEnable()) {
            mFunctionList?.add(ExtraFunction(R.drawable.conversation_addfriend, Cxt.getStr(R.string.addfriend), { publicVersionCheck { gotoAddFriend() } }))
        }

        //关联企业
        mFunctionList?.add(ExtraFunction(R.drawable.icon_conversation_extra_pop_relative, Cxt.getStr(R.string.associate_account), { publicVersionCheck { gotoAssociateAccount() } }))

        //合并转发
        if (UserService.getInstance().currentUser.isPublic()) {
            // The same isPublic flag also selects the contacts screen in gotoContactsList.
            mFunctionList?.add(ExtraFunction(R.drawable.icon_extra_pop_multi_forward, Cxt.getStr(R.string.multi_forward_title), { publicVersionCheck { gotoMultiForward() } }))
        }
    }

    /**
     * The scan entry appears only when the popup is hosted by ConversationActivity.
     */
    private fun isStandAloneMode(): Boolean {
        return mActivity is ConversationActivity
    }

    private fun gotoCreateTopic() {
        mActivity.startActivity(Intent(mActivity, CreateTopicActivity::class.java))
    }

    /**
     * 当前如果是公有版并且还没有创建任何公司的时候的时候开启引导弹窗, 否则的话就按照原有逻辑走
     * @param intentFunction 点击按钮后需要跳转的功能
     */
    private fun publicVersionCheck(intentFunction: () -> Unit) {
        // While the user is public-version without a company, intentFunction never runs, even if
        // the dialog is accepted. If mActivity is not a BaseActivity in that case, the click does
        // nothing.
        when {
            UserService.getInstance().currentUser.isPublicVersionAndHaveNoCompany() -> {
                if (mActivity is BaseActivity) {
                    showPublicServerConfirmDialog(mActivity as BaseActivity)
                }
            }
            else -> intentFunction.invoke()
        }
    }

    private fun showPublicServerConfirmDialog(activity: BaseActivity) {
        // The dialog is shown only while the activity is alive; otherwise the click is dropped.
        if (!activity.isFinishing && !activity.isDestroyed) {
            val dialog = CommonConfirmDialog()
            dialog.title = Cxt.getStr(R.string.app_tip)
            dialog.content = Cxt.getStr(R.string.gf_join_company_dialog_tips_content)
            dialog.negativeStr = Cxt.getStr(R.string.cancel)
            dialog.positiveStr = Cxt.getStr(R.string.gf_join_company_dialog_tips_submit_tx)
            // Only the positive button leads anywhere; the negative choice just closes the dialog.
            dialog.clickCallBack = { isPositive ->
                if (isPositive) {
                    gotoEnterpriseAddActivity(activity)
                }
            }
            // The companion constant is used as the fragment tag for this dialog.
            dialog.show(activity.supportFragmentManager, PUBLIC_ENTERPRISE_ADD_CONFIRM_DIALOG)
        }
    }

    private fun gotoEnterpriseAddActivity(activity: BaseActivity) {
        activity.startActivity(Intent(activity, CompanyManagerActivity::class.java))
    }

    private fun gotoContactsList() {
        MobclickAgent.onEvent(XiaohuiApp.getApp().applicationContext, "L2TopChatContact")
        // Public users get IMContactsActivity, all other users get ContactActivity.
        mActivity.startActivity(Intent(mActivity, if (UserService.getInstance().currentUser.isPublic()) IMContactsActivity::class.java else ContactActivity::class.java))
    }

    private fun gotoSelectContactsList() {
        MobclickAgent.onEvent(XiaohuiApp.getApp().applicationContext, "L2TopChatContact")
        mActivity.startActivity(Intent(mActivity, if (UserService.getInstance().currentUser.isPublic()) IMContactsActivity::class.java else SelectContactActivity::class.java))
    }

    private fun gotoSingleSelectContactsList() {
        MobclickAgent.onEvent(XiaohuiApp.getApp().applicationContext, "L2TopChatContact")
        mActivity.startActivity(Intent(mActivity, if (UserService.getInstance().currentUser.isPublic()) IMContactsActivity::class.java else SelectSingleContactActivity::class.java))
    }

    private fun gotoScanQrCode() {
        MobclickAgent.onEvent(XiaohuiApp.getApp().applicationContext, "L2TopChatScanQR")
        // The intent is built first and captured by the listener, so ScanActivity starts only if
        // the camera-status check calls onRequest.
        val intent = Intent(mActivity, ScanActivity::class.java)
        (mActivity as BaseActivity).checkMeetingAndVideoCallCameraStatusBridge(object : OnRequestListener {
            override fun onRequest() {
                mActivity.startActivity(intent)
            }
        })
    }

    private fun gotoAddFriend() {
        mActivity.startActivity(Intent(mActivity, AddIMContactActivity::class.java))
    }

    private fun gotoAssociateAccount() {
        MobclickAgent.onEvent(XiaohuiApp.getApp().applicationContext, "L2TopChatLink")
        // Request code 1 returns the result to the host activity's onActivityResult, not to this
        // popup.
        mActivity.startActivityForResult(Intent(mActivity, AssociateAccountActivity::class.java), 1)
    }

    private fun gotoMultiForward() {
        mActivity.startActivity(Intent(mActivity, MultiMsgForwardActivity::class.java))
    }

    companion object {
        const val PUBLIC_ENTERPRISE_ADD_CONFIRM_DIALOG = "PUBLIC_ENTERPRISE_ADD_CONFIRM_DIALOG"
    }
}
