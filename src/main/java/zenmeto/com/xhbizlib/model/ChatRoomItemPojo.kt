package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One of my all-for-one chat rooms, under the chat server's room keys (as ChatRoom reads them);
 * roomActiveAt is in epoch milliseconds.
 */
class ChatRoomItemPojo : Serializable {
    @SerializedName("room_avatar")
    var roomAvatar: String? = null
    @SerializedName("subject_name")
    var subjectName: String? = null
    @SerializedName("room_active_at")
    var roomActiveAt: Long = 0
    @SerializedName("ref_im_user_name")
    var refImUserName: String? = null
    @SerializedName("muc_name")
    var mucName: String? = null
    @SerializedName("natural_name")
    var naturalName: String? = null
    @SerializedName("subject_id")
    var subjectId: Long = 0
    @SerializedName("im_room_name")
    var imRoomName: String? = null
}
