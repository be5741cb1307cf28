package zenmeto.cn.xiaohui.videomeeting.utils

import java.util.concurrent.atomic.AtomicLong

/**
 * Hands out the keys by which the discussion page tells its messages apart: each key is new
 * within the process.
 */
object MeetingTempChatKeyUtil {
    private val counter = AtomicLong(0)

    @JvmStatic
    fun getChatKey(): String {
        return "chat_${System.currentTimeMillis()}_${counter.incrementAndGet()}"
    }
}
