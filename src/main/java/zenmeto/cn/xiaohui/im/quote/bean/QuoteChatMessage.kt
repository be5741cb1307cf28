package zenmeto.cn.xiaohui.im.quote.bean

import java.io.Serializable

/**
 * A row of a quote list: the message (a chat message, a chatlet card or an essence answer) and
 * whether it is checked for quoting.
 */
open class QuoteChatMessage<T>(var message: T) : Serializable {
    var isChecked = false
}
