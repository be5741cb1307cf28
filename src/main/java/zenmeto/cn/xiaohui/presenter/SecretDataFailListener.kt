/*
 * Failure callback for the secret-message state lookup in setSecretDataOption; it only logs the
 * code and message.
 */
package zenmeto.cn.xiaohui.presenter

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

object SecretDataFailListener : BizFailListener {
    override fun callback(code: Int, msg: String?) {
        LogUtils.v(MoreToOneInfoPresenter.TAG, "setNotToDisturbOption onError, code: $code , msg: $msg")
    }
}
