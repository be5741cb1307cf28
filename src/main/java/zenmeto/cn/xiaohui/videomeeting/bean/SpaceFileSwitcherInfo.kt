package zenmeto.cn.xiaohui.videomeeting.bean

/**
 * A cloud-space file in the meeting's share list (/meeting/subject/file/listshare), with who
 * shared it and whether it is presented already (share).
 */
class SpaceFileSwitcherInfo {
    var outerId: String = ""
    var title: String = ""
    var refUserNickName: String? = null
    var share: Boolean = false

    override fun toString(): String {
        return "SpaceFileSwitcherInfo(outerId='$outerId', title=$title, refUserNickName=$refUserNickName, share=$share)"
    }
}
