package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * One to-do of the home to-do card: its catalog (0 none, 1 upcoming, else a task), the business
 * (upcoming or task) id, the chat it points to, and its alarm in epoch milliseconds (0 for none).
 */
class TodoAffairsItemPojo : Serializable {
    var catalog: Int = 0
    var backlogType: Int = 0
    var businessId: String? = null
    var current: Boolean = false
    var chatserverId: Long = 0
    var chatserverName: String? = null
    var imUserName: String? = null
    var backlogChatXmppid: String? = null
    var backlogChatGroup: Boolean = false
    var content: String? = null
    var alarm: Long = 0
}
