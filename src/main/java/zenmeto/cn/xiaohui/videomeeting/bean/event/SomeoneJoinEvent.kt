package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * A member joined, as the server sent it.
 */
data class SomeoneJoinEvent(var userName: String? = null, var nickName: String? = null, var avatar: String? = null)
