/*
 * Account-switch result listener that shows the message as a long toast only when the code is
 * -111; every other code is ignored.
 */
package zenmeto.cn.xiaohui.fragment

import com.blankj.utilcode.util.ToastUtils
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountService

internal object ChameleonSwitchAccountListener: AssociateAccountService.SwitchAccountResultListener {
    override fun callback(code: Int, msg: String?) {
        if (code == -111) {
            ToastUtils.showLong(msg)
        }
    }
}
