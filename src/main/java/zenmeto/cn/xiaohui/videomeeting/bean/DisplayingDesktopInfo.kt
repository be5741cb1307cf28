package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

/**
 * A cloud desktop presented in the main window (windowActive type 2): its page url, name and
 * who shares it.
 */
class DisplayingDesktopInfo : Serializable {
    var id: String = ""
    var type: Int = 0
    var url: String? = null
    var playUrl: String? = null
    var naturalName: String? = null
    var title: String? = null
    var catalog: String? = null
    var from: String? = null
    var refUserNickName: String? = null
}
