package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * Asks to show an image of the chat full screen; path is its URL or file.
 */
data class ShowImageViewEvent(val path: String?)
