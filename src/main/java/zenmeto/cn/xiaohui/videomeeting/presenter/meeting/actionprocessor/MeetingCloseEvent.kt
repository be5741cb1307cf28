package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

/**
 * The meeting was closed (cancel false) or cancelled (cancel true) by the server; owner tells
 * whether this user created it and host whether this user was its host.
 */
data class MeetingCloseEvent(val cancel: Boolean, val owner: Boolean, val meetingId: String, val host: Boolean?)
