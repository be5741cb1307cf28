package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * A notice for the meeting's info lines: messageType 1 a system notice, 2 a meeting notice;
 * messageDuration counts the one-second ticks it stays on screen.
 */
data class MessageEvent @JvmOverloads constructor(val messageType: Int, val messageContent: String, var messageDuration: Int = 5)
