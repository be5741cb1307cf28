package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * Grants (host true) or takes back control of a shared cloud desktop for the member from.
 */
data class DesktopGrantPrivilegeEvent(
        var from: String? = null,
        var id: String = "",
        var host: Boolean = false,
        var messageId: String = ""
)
