/*
 * Failure callback that shows the message as a short toast for any code.
 */
package zenmeto.cn.xiaohui.fragment

import com.blankj.utilcode.util.ToastUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

internal object TodoAffairShortToastListener: BizFailListener {
    override fun callback(code: Int, msg: String?) {
        ToastUtils.showShort(msg)
    }
}
