/*
 * Shows the server's failure message as a toast whenever a chat-server lookup fails.
 */
package zenmeto.cn.xiaohui.main.register

import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

internal object ChatServerFailListener : BizFailListener{
    override fun callback(code: Int, msg: String?) {
        ToastUtil.getInstance().showToast(msg)
    }

}
