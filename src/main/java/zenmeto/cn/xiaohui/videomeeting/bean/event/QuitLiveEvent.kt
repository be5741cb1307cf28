package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * A member's video left the main window; isScreenShare for ids starting with "_" (a screen
 * share stream).
 */
data class QuitLiveEvent(val id: String?, val from: String?, val isScreenShare: Boolean)
