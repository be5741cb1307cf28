package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * A member dropped off the line.
 */
data class SomeoneDropEvent(val nickName: String?, val userName: String?)
