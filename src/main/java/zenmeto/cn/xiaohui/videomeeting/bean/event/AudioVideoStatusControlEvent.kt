package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * A member's microphone and camera state from a control signal: the track flags, whether the
 * host allows each one (1 allowed, 0 not) and who sent it and whom it is about.
 */
data class AudioVideoStatusControlEvent(
        var from: String? = null,
        var userId: String? = null,
        var audioTrackFlag: Boolean? = null,
        var videoTrackFlag: Boolean? = null,
        var allowMic: Int? = null,
        var allowCamera: Int? = null
)
