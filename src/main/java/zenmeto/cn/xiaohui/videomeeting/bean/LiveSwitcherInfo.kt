package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionEvent

/**
 * A member of the meeting as the server lists it ("people"), with the local state the screens
 * add: whether the member is speaking and the latest network status of the member's streams.
 */
open class LiveSwitcherInfo : Serializable {
    var userName: String = ""
    var avatar: String? = null
    var isMobileUser: Boolean = false
    var nickName: String = ""
    var host: Boolean = false
    var audience: Boolean = false
    var myself: Boolean = false
    var audioTrackFlag: Boolean? = false
    var videoTrackFlag: Boolean? = false
    /**
     * 1 when the host lets the member open the microphone, 0 when not.
     */
    var allowMic: Int? = 1
    var allowCamera: Int? = 1
    var isSpeaking: Boolean = false
    var netWorkStatus: Int = 0
    /**
     * Local only: Gson leaves it out when it reads the server's list (its DecimalFormat has no JSON form).
     */
    @Transient
    var connectionEvent: MeetingConnectionEvent? = null
    /**
     * When the member's state last changed (ms), for the member list's order.
     */
    var updatedAt: Long = 0

    override fun toString(): String {
        return "LiveSwitcherInfo(userName='$userName', nickName=$nickName, host=$host, audience=$audience, myself=$myself, audioTrackFlag=$audioTrackFlag, videoTrackFlag=$videoTrackFlag, allowMic=$allowMic, allowCamera=$allowCamera)"
    }
}
