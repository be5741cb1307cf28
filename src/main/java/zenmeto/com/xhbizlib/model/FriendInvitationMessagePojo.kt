package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * One message of a friend invitation's conversation: who wrote it and what.
 */
class FriendInvitationMessagePojo : Serializable {
    var nickName: String? = null
    var content: String? = null
}
