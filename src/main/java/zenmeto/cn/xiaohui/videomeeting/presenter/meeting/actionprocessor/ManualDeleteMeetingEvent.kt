package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

/**
 * This user deleted the meeting.
 */
class ManualDeleteMeetingEvent
