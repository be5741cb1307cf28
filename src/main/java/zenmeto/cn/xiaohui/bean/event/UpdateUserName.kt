package zenmeto.cn.xiaohui.bean.event

/**
 * Posted when the user's name changed.
 */
class UpdateUserName
