package zenmeto.cn.xiaohui.bean.event

/**
 * Asks the conversation list to reload which conversations are pinned.
 */
class UpdateConversationTopListEvent
