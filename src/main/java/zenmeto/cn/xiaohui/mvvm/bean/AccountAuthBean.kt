/*
 * Wraps an optional AuthResult as a BasePojo; result may be null.
 */
package zenmeto.cn.xiaohui.mvvm.bean

import zenmeto.com.xhbizlib.model.BasePojo

data class AccountAuthBean (
    var result:AuthResult?
):BasePojo()
