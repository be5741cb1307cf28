/*
 * Shows a confirm dialog with caller-supplied text and, when the positive button is pressed,
 * navigates to the company-creation H5 page through RouteProxy. The show method guards against a
 * finishing or destroyed activity, builds a CommonConfirmDialog and attaches it through the
 * activity's fragment manager. gotoCreateCompany runs only from the click callback.
 */
package zenmeto.cn.xiaohui.widget

import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.gongfu.api.GongFuApiService
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.com.xhbizlib.route.RouteProxy

class CreateCompanyTipDialog {
    companion object {
        private const val TAG = "CreateCompanyTipDialog"

        /**
         * 展示弹框(点击提交前往创建企业H5页面)
         */
        @JvmStatic
        fun show(activity: BaseActivity, content: String) {
            // When the activity is finishing or destroyed, nothing is shown and the call is only
            // logged.
            if (activity.isFinishing || activity.isDestroyed) {
                LogUtils.d(TAG, "showCreateCompanyTipDialog activity isDestroyed")
                return
            }
            val joinCompanyTipDialog = CommonConfirmDialog().apply {
                title = Cxt.getStr(R.string.app_tip)
                this.content = content
                negativeStr = Cxt.getStr(R.string.cancel)
                positiveStr = Cxt.getStr(R.string.gf_join_company_dialog_tips_submit_tx)
                // The callback receives true for the positive button; cancelling does nothing
                // beyond what the dialog itself does.
                clickCallBack = {
                    if (it) {
                        gotoCreateCompany(activity)
                    }
                }
            }
            joinCompanyTipDialog.show(activity.supportFragmentManager, "CreateCompany")
        }

        /**
         * 跳转创建企业
         */
        private fun gotoCreateCompany(activity: BaseActivity) {
            // The company URL is converted to an in-app route before navigating, so the H5 page
            // opens through the routing layer.
            val url = GongFuApiService.getInstance().urlForCompany
            val route = RouteProxy.convertH5LinkToRoute(url)
            RouteProxy.navigate(route, activity)
        }
    }
}
