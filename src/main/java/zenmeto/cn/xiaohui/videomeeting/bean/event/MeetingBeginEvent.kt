package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * The meeting has begun; preStartAt is its planned start in ms.
 */
data class MeetingBeginEvent(val preStartAt: Long)
