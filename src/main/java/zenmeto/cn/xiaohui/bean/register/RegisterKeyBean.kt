package zenmeto.cn.xiaohui.bean.register

import zenmeto.com.xhbizlib.model.BasePojo

/**
 * The server's public key, with which the password is encrypted before it is sent.
 */
class RegisterKeyBean : BasePojo() {
    var key: String? = null
}
