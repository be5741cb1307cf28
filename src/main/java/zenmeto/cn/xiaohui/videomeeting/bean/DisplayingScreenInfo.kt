package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

/**
 * A cloud screen presented in the main window (windowActive type 4).
 */
class DisplayingScreenInfo : Serializable {
    var id: String = ""
    var type: Int = 0
    var url: String? = null
    var title: String? = null
    var from: String? = null
    var refUserNickName: String? = null
}
