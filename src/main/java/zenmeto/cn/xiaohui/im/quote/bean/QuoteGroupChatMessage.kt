package zenmeto.cn.xiaohui.im.quote.bean

import zenmeto.cn.xiaohui.im.AbstractIMMessage

/** A searched chat-history message in the quote list. */
class QuoteGroupChatMessage(message: AbstractIMMessage) : QuoteChatMessage<AbstractIMMessage>(message)
