package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

/**
 * A member's phone screen presented in the main window (windowActive type 6 or 98): type 6 plays
 * the pull stream address in a web page, type 98 the member's WebRTC stream.
 */
class DisplayingPhoneLiveInfo : Serializable {
    var id: String = ""
    var type: Int = 0
    var from: String = ""
    var streamingPullAddr: String? = null
    var title: String? = null
}
