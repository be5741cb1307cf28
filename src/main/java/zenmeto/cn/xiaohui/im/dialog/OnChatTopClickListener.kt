package zenmeto.cn.xiaohui.im.dialog

/**
 * A tap on an item of a chat's top menu (GroupChatTopPopupWindow, CoupleChatTopPopupWindow),
 * given by the item view's id.
 */
interface OnChatTopClickListener {
    fun onItemClick(id: Int)
}

typealias OnCoupleChatTopClickListener = OnChatTopClickListener
