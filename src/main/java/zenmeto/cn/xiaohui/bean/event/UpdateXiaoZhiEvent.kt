package zenmeto.cn.xiaohui.bean.event

/**
 * Posted when the user's remote-control device changed (bound, unbound, logged in or out), with
 * what happened.
 */
class UpdateXiaoZhiEvent(val type: Int)
