package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

/**
 * A member's video presented in the main window (windowActive type 1 or 99).
 */
class DisplayingLiveInfo(var id: String, var type: Int, var trueName: String) : Serializable
