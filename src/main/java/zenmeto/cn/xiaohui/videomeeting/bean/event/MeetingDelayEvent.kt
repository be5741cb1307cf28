package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * The meeting was extended.
 */
class MeetingDelayEvent
