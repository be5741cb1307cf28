package zenmeto.cn.xiaohui.bean.register

import zenmeto.com.xhbizlib.model.BasePojo

/**
 * A new account's IM credentials, with which the app logs in at once.
 */
class RegisterBean : BasePojo() {
    var im_user_name: String? = null
    var im_user_pwd: String? = null
}
