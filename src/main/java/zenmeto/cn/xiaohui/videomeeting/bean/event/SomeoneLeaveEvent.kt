package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * A member left the meeting.
 */
data class SomeoneLeaveEvent(val trueName: String?, val userName: String?)
