package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * A friend (group join) request: the inviter, the reason, the invitees and the request's status.
 */
class FriendRequestDetailPojo : Serializable {
    var avatar: String? = null
    var name: String? = null
    var applyReason: String? = null
    var status: Int = 0
    var invitee: List<Invitee>? = null

    class Invitee : Serializable {
        var avatar: String? = null
        var name: String? = null
        var imUserName: String? = null
    }
}
