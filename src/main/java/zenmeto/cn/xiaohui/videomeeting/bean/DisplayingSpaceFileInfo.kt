package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

/**
 * A cloud-space file presented in the main window (windowActive type 3), with the playing state of
 * a video file.
 */
class DisplayingSpaceFileInfo : Serializable {
    var id: String = ""
    var type: Int = 0
    var title: String = ""
    var fileUrl: String = ""
    var previewPath: String = ""
    var filePath: String? = null
    var from: String? = null
    var refUserNickName: String? = null
    var currentPosition: Long? = 0L
    var isCurrentPlaying: Boolean? = false
    var isRecordPlay: Boolean = false
}
