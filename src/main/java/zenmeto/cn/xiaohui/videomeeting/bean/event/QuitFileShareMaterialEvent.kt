package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * A shared cloud-space file was closed.
 */
data class QuitFileShareMaterialEvent(val id: String?)
