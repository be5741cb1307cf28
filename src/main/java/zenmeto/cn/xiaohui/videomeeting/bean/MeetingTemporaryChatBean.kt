package zenmeto.cn.xiaohui.videomeeting.bean

/**
 * A message of the temporary meeting's discussion (/meeting/subject/discuss/list, the discuss
 * signal) or a notice shown there: type 1 text, 2 image (content is then the image path on the
 * meeting host), 3 notice; key identifies it on the discussion page, status and subType are its
 * sending state and notice kind, count how many joins or leaves one notice stands for.
 */
data class MeetingTemporaryChatBean(
        var avatar: String?,
        var content: String?,
        var createdAt: Long?,
        var myself: Boolean?,
        var nickName: String?,
        var key: String?,
        var type: Long?,
        var status: Long?,
        var subType: Long?,
        var id: Long? = null
) {
    var count: Int = 1
}
