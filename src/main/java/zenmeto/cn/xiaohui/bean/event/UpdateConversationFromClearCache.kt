package zenmeto.cn.xiaohui.bean.event

/**
 * Posted after cached chats were cleared; isClearHistoryAndContact tells whether contacts went too.
 */
class UpdateConversationFromClearCache(val isClearHistoryAndContact: Boolean)
