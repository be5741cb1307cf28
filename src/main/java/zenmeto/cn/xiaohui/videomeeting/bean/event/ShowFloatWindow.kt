package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * Asks to bring the meeting's float window back.
 */
class ShowFloatWindow
