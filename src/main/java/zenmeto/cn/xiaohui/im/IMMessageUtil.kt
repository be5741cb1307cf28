/*
 * Drops messages whose messageId repeats an earlier one, keeping the first occurrence of each in
 * the original order. It can also collect the historyId of each dropped copy.
 */
package zenmeto.cn.xiaohui.im

import android.text.TextUtils
import java.util.Queue
import kotlin.jvm.JvmStatic

object IMMessageUtil {
    @JvmStatic
    fun filterDuplicatedMsgId(abstractIMMessages: List<AbstractIMMessage>, duplicateMsgIds: Queue<Long>?): List<AbstractIMMessage> {
        val filtered = ArrayList<AbstractIMMessage>()
        for (abstractIMMessage in abstractIMMessages) {
            // hasMessageId scans the kept list, so ids A, B, A yield A, B. Only a positive
            // historyId of a dropped copy is queued, and a null queue skips collecting.
            if (!hasMessageId(abstractIMMessage.messageId, filtered)) {
                filtered.add(abstractIMMessage)
            } else {
                if (abstractIMMessage.historyId > 0) {
                    duplicateMsgIds?.add(abstractIMMessage.historyId)
                }
            }
        }
        return filtered
    }

    private fun hasMessageId(msgId: String, filtered: List<AbstractIMMessage>): Boolean {
        for (abstractIMMessage in filtered) {
            if (TextUtils.equals(abstractIMMessage.messageId, msgId)) {
                return true
            }
        }
        return false
    }
}
