package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * Whole-meeting mute state from a setmuted or setCamera signal; a null field was not part of
 * that signal.
 */
data class AllMutedEvent(var muted: Boolean? = null, var disableCamera: Boolean? = null)
