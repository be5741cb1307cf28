package zenmeto.cn.xiaohui.bean.event

/**
 * Posted when the user logged out.
 */
class LogoutEvent
