package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * A shared cloud screen was closed.
 */
data class QuitProjectScreenShareMaterialEvent(val id: String?)
