package zenmeto.cn.xiaohui.videomeeting.bean

/**
 * State of my microphone or camera in the meeting: on, off, or not allowed by the host.
 */
enum class MeetingChatStatus {
    OPEN, CLOSE, DISABLE
}
