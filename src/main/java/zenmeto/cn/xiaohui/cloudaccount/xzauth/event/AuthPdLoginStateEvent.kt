package zenmeto.cn.xiaohui.cloudaccount.xzauth.event

/**
 * Posted when the login state of an authorised XiaoZhi may have changed.
 */
class AuthPdLoginStateEvent
