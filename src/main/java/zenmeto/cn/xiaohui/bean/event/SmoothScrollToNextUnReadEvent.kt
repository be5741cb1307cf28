package zenmeto.cn.xiaohui.bean.event

/**
 * Asks the conversation list to scroll to the next conversation with unread messages.
 */
class SmoothScrollToNextUnReadEvent
