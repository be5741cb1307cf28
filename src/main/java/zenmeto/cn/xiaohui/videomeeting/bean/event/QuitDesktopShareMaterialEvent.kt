package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * A shared cloud desktop was closed.
 */
data class QuitDesktopShareMaterialEvent(val id: String?)
