package zenmeto.cn.xiaohui.videomeeting.bean

/**
 * One of my cloud screens that can be shared in the meeting (/meeting/subject/screen/list).
 */
class ProjectionScreenMaterialInfo {
    var id: Int = 0
    var outerId: String = ""
    var title: String? = null
    var addShare: Boolean = false
}
