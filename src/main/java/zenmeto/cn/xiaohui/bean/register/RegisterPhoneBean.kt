package zenmeto.cn.xiaohui.bean.register

/**
 * The body of a registration SMS request: the mobile number and the SMS type.
 */
class RegisterPhoneBean(var mobile: String?, var type: String?)
