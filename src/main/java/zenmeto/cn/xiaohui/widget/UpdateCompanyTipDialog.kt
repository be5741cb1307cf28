/*
 * Shows a payment tip for the current user's company: a public-version admin gets a confirm dialog
 * whose positive button opens a renewal page inside the app, and anyone else gets an
 * acknowledge-only dialog with the plain content. Both texts come from the caller, and nothing is
 * shown for an activity that is finishing or destroyed.
 */
package zenmeto.cn.xiaohui.widget

import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.user.UserService

import zenmeto.com.xhbizlib.route.RouteProxy

class UpdateCompanyTipDialog {
    companion object{
        private const val TAG = "UpdateCompanyTipDialog"
        @JvmStatic
        fun show(activity: BaseActivity, adminContent: String, content: String){
            // Showing a fragment dialog on a finishing or destroyed activity can fail, so the call
            // returns early and only logs it.
            if(activity.isFinishing || activity.isDestroyed){
                LogUtils.d(TAG, "showUpdateCompanyTipDialog activity isDestroyed")
                return
            }
            val user = UserService.getInstance().currentUser
            // Only admins get adminContent and the payment button; all other users see content.
            val isAdmin = user.isPublicVersionAdmin()
            if(isAdmin){
                val dialog = CommonConfirmDialog()
                dialog.title = Cxt.getStr(R.string.app_tip)
                dialog.content = adminContent
                dialog.negativeStr = Cxt.getStr(R.string.cancel)
                dialog.positiveStr = "前往付费"
                // Only a positive click navigates; a negative click just closes the dialog.
                dialog.clickCallBack = { isPositive ->
                    if(isPositive){
                        // The link is converted to an in-app route, and the same activity is used
                        // to navigate.
                        val route = RouteProxy.convertH5LinkToRoute(getUrl())
                        RouteProxy.navigate(route, activity)
                    }

                }
                // The dialog is added to the activity's fragment manager under the tag "payTip".
                dialog.show(activity.supportFragmentManager, "payTip")
            }else{
                IKnownDialog.show(activity, content)
            }
        }

        private fun getUrl():String{
            // Picks one of two renewal page links from a fixed comparison between two string
            // literals, ignoring case.
            val isRelease =  "release".equals("rc",true)
            if(isRelease){
                return "https://renew-rc.example/renewDomain?disable_more=false&need_toolbar=true&settitleonce=true"
            }else{
                return "https://renew.example/renewDomain?disable_more=false&need_toolbar=true&settitleonce=true"
            }
        }


    }

}
