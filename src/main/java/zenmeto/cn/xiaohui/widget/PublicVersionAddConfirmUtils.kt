/*
 * Gates an action for public-version users who have no company: instead of running the action, it
 * shows a confirm dialog that leads to CompanyManagerActivity. publicVersionCheck returns true
 * only when the dialog path is taken. The activity is kept in a WeakReference stored in the
 * companion, so it is shared across calls and replaced on each check.
 */
package zenmeto.cn.xiaohui.widget

import android.app.Activity
import android.content.Intent
import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.gongfu.activity.CompanyManagerActivity
import zenmeto.cn.xiaohui.user.UserService
import java.lang.ref.WeakReference

/**
 * 在公共版本下添加 前往添加企业 弹框
 */
class PublicVersionAddConfirmUtils {
    companion object {
        /**
         * A weak reference, so this static field does not keep a finished activity alive.
         */
        private var activityRef: WeakReference<BaseActivity>? = null


        @JvmStatic
        fun publicVersionCheck(activity: Activity, intentFunction: () -> Unit): Boolean {
            // The dialog needs a BaseActivity's supportFragmentManager, so for any other activity
            // the action runs straight away and false is returned.
            if (activity !is BaseActivity) {
                intentFunction()
                return false
            }
            activityRef = WeakReference(activity)
            val user = UserService.getInstance().currentUser
            if (user.isPublicVersionAndHaveNoCompany) {
                // If get() gives null, neither the dialog nor the action runs, and the method
                // falls through to return false.
                activityRef?.get()?.let {
                    showPublicServerConfirmDialog(it)
                    return true
                }
            } else {
                intentFunction()
            }
            return false
        }


        /**
         * 展示公共版服务邀请弹框
         */
        private fun showPublicServerConfirmDialog(activity: BaseActivity) {
            // This returns silently, yet publicVersionCheck has still reported true, so the
            // caller's action does not run.
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            val confirm = CommonConfirmDialog().apply {
                title = Cxt.getStr(R.string.app_tip)
                content = Cxt.getStr(R.string.gf_join_company_dialog_tips_content)
                negativeStr = Cxt.getStr(R.string.cancel)
                positiveStr = Cxt.getStr(R.string.gf_join_company_dialog_tips_submit_tx)
                clickCallBack = { checkIn ->
                    if (checkIn) {
                        // Only the positive button (checkIn true) opens company management;
                        // cancelling leaves the user where they are.
                        gotoEnterpriseAddActivity(activity)
                    }
                }
            }
            confirm.show(activity.supportFragmentManager, "PUBLIC_ENTERPRISE_ADD_CONFIRM_DIALOG")
        }


        /**
         * 前往企业管理页面，新建企业
         */
        private fun gotoEnterpriseAddActivity(activity: BaseActivity) {
            activity.startActivity(Intent(activity, CompanyManagerActivity::class.java))
        }

    }
}
