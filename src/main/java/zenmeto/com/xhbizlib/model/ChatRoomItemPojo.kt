package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * One of my all-for-one chat rooms; roomActiveAt is in epoch milliseconds.
 */
class ChatRoomItemPojo : Serializable {
    var roomAvatar: String? = null
    var subjectName: String? = null
    var roomActiveAt: Long = 0
    var refImUserName: String? = null
    var mucName: String? = null
    var naturalName: String? = null
    var subjectId: Long = 0
    var imRoomName: String? = null
}
