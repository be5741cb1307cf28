package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * Asks to close the material now shown; message is the text the switch dialog showed for it.
 */
data class CloseCurrentInfoDialogEvent(val message: String?)
