package zenmeto.cn.xiaohui.videomeeting.bean

/**
 * One of my cloud desktops that can be shared in the meeting (/meeting/subject/desktop/list):
 * addShare tells whether it is in the meeting's share list, outerId is its id as a share
 * material; catalog 1 marks a desktop.
 */
class DesktopMaterialInfo {
    var id: Int = 0
    var outerId: String = ""
    var desktopName: String? = null
    var catalog: Int = 0
    var addShare: Boolean = false
}
