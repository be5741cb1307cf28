package zenmeto.cn.xiaohui.videomeeting.bean

/**
 * A file or folder of my cloud space that can be shared in the meeting
 * (/meeting/subject/file/list/v2): folders open by fileCode, parCode is the parent folder,
 * fileLocalType the list it came from (1 mine, 2 public, 3 search) and viewType the row kind.
 */
class SpaceFileMaterialInfo {
    var id: Int = 0
    var outerId: String = ""
    var title: String = ""
    var isFolder: Boolean = false
    var fileCode: String? = null
    var parCode: String? = null
    var fileLocalType: Int = 0
    var viewType: Int = 1
    var addShare: Boolean = false
}
