/*
 * A default DealLoginResult that posts nothing and reacts to results through the
 * ScanLoginLoadingActivity it holds. Success calls loginAndFinish; failure toasts a non-blank
 * message, then finishes with result code 10.
 */
package zenmeto.cn.xiaohui.scan.deallogin

import zenmeto.cn.xiaohui.scan.ScanLoginLoadingActivity
import zenmeto.cn.xiaohui.utils.StringUtils

open class CommonDealLoginResult(context:ScanLoginLoadingActivity) :DealLoginResult{
    var attachActivity: ScanLoginLoadingActivity = context

    override fun doPost(): Boolean {
        return false
    }

    override fun doLoginSuccess() {
        attachActivity.loginAndFinish()
    }

    override fun doLoginFail(msg: String?) {
        // A null or blank message skips the toast, but the activity still finishes.
        if (StringUtils.isNotBlank(msg)) {
            attachActivity.displayToast(msg)
        }
        attachActivity.setResult(10)
        attachActivity.finish()
    }

    override fun doConnectTimeoutException(msg: String?): Boolean {
        return false
    }
}
