/*
 * Snapshot of video playback: playing flag, current time, source id, action code and playback
 * rate, which defaults to 1.0.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

class VideoProgressEvent : Serializable {
    /**
     * 视频是否播放中
     */
    var playState: Boolean = false
    var currentTime = 0f
    /**
     * 来源id
     */
    var id: String? = ""
    /**
     * 行为
     */
    var action: Int? = 0
    /**
     * 视频播放速率
     */
    var playbackRate: Float = 1.0f
}
