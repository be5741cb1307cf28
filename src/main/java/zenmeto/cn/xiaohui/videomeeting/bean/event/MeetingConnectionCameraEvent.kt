package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * The picture size and frame rate of a member's video, for the network status details.
 */
class MeetingConnectionCameraEvent {
    var userName: String? = null
    var width: Int = 0
    var height: Int = 0
    var frameRate: Int = 0

    override fun toString(): String {
        return "MeetingConnectionCameraEvent(userName=$userName, width=$width, height=$height, frameRate=$frameRate)"
    }
}
