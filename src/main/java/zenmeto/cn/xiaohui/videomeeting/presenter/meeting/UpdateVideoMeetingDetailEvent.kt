package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

/**
 * The meeting's details changed, so the detail screen reads them again.
 */
class UpdateVideoMeetingDetailEvent
