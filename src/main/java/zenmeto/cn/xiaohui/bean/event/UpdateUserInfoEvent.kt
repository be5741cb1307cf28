package zenmeto.cn.xiaohui.bean.event

/**
 * Posted when the user's profile or card changed.
 */
class UpdateUserInfoEvent
