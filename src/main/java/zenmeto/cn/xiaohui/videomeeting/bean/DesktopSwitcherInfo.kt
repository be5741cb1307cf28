package zenmeto.cn.xiaohui.videomeeting.bean

/**
 * A cloud desktop in the meeting's share list (/meeting/subject/desktop/listshare), with who
 * shared it and whether it is presented already (share).
 */
class DesktopSwitcherInfo {
    var outerId: String = ""
    var desktopName: String? = null
    var refUserNickName: String? = null
    var share: Boolean = false
}
