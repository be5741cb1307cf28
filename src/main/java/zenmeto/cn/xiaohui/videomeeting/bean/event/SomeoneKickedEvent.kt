package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * A member was removed from the meeting; myself when it is this user.
 */
data class SomeoneKickedEvent(val reason: String?, val nickName: String?, val userName: String?, val myself: Boolean?)
