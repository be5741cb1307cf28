/*
 * Provides the stream identity shared by every inbound and outbound status class. Because it is
 * Serializable, all of its subclasses can be serialized too.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.bean

import java.io.Serializable

open class BaseConnectionStatus : Serializable {
    /**
     * ConnectionStatus uses this value alone for equals and hashCode.
     */
    var ssrc: Long = 0 //表明是哪个媒体流
    var isRemote: Boolean = false //是否是远端信息
    var mediaType: String = ""  //是什么类型的流，音频，视频
    var kind: String = "" // kind中字段表示音视频
    var transportId: String = "" // 与哪条连接通道有关
    var trackId: String = ""
    var codecId: String = "" //用的哪种编解码器
    var updateTime: Long = 0  //更新时间

    /**
     * Tests only kind, not mediaType, with a case-sensitive match against the same text as
     * MEDIA_TYPE_AUDIO, so "Audio" or an empty kind returns false.
     */
    fun isAudio() = kind == "audio"

    override fun toString(): String {
        return "BaseConnectionStatus(ssrc=$ssrc, isRemote=$isRemote, mediaType='$mediaType', kind='$kind', transportId='$transportId', trackId='$trackId', codecId='$codecId', updateTime=$updateTime)"
    }

    companion object {
        /*媒体 kind*/
        const val MEDIA_TYPE_AUDIO = "audio"
        const val MEDIA_TYPE_VIDEO = "video"
    }
}
