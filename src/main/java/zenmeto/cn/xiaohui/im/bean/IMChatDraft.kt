/*
 * Holds the unsent state of a chat: the draft text and the messages quoted with it, both empty by
 * default.
 */
package zenmeto.cn.xiaohui.im.bean

import zenmeto.cn.xiaohui.im.AbstractIMMessage

class IMChatDraft(
    var draft: String = "",
    var quoteDraftMessageList: List<AbstractIMMessage> = emptyList()
) {
    override fun toString(): String {
        return "IMChatDraft(draft='$draft', quoteDraftMessageList=$quoteDraftMessageList)"
    }
}
