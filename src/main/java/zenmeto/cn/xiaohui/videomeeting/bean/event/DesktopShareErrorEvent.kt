package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * A shared cloud desktop failed; id is the material's id.
 */
data class DesktopShareErrorEvent(val id: String?)
