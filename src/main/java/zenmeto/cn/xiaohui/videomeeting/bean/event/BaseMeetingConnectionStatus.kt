/*
 * Holds one media stream's connection statistics, keyed by ssrc, with audio or video kind, local
 * or remote side, transport, track and codec ids, and an update time.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

open class BaseMeetingConnectionStatus : Serializable {
    /**
     * 识别id
     */

    var ssrc: Long = 0
    /**
     *local/remote
     */
    var isRemote = false
    var mediaType = ""
    var kind = ""

    /**
     * Checks kind, not mediaType, against the literal "audio", so a status with only mediaType set
     * reports false.
     */
    fun isAudio(): Boolean {
        return kind == "audio"
    }

    /**
     * m1,m2，...
     */
    var transportId = ""

    /**
     * 房间成员id，trackid。
     */
    var trackId = ""

    /**
     * m1,m2，...
     */
    var codecId = ""

    var updateTime: Long = 0

    companion object {
        const val MEDIA_TYPE_AUDIO = "audio"
        const val MEDIA_TYPE_VIDEO = "video"
    }

    override fun toString(): String {
        return "BaseMeetingConnectionStatus(ssrc=$ssrc, isRemote=$isRemote, mediaType='$mediaType', kind='$kind', transportId='$transportId', trackId='$trackId', codecId='$codecId', updateTime=$updateTime)"
    }
}
