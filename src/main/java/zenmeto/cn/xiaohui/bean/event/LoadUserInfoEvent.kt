package zenmeto.cn.xiaohui.bean.event

/**
 * Posted after the current user's info was loaded from the server.
 */
class LoadUserInfoEvent
