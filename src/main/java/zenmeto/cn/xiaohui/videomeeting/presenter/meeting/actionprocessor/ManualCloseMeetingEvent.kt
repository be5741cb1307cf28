package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

/**
 * This user ended or left the meeting; currentStatus is the meeting's status afterwards (3 ended,
 * 4 cancelled), 0 when it is not known.
 */
data class ManualCloseMeetingEvent(val currentStatus: Int = 0)
