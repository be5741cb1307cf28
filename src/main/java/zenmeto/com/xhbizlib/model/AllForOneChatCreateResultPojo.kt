package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

/**
 * The room the server created for an all-for-one chat: its name and its MUC service, under the
 * chat server's room keys.
 */
class AllForOneChatCreateResultPojo : BasePojo() {
    @SerializedName("im_room_name")
    var imRoomName: String? = null
    @SerializedName("muc_name")
    var mucName: String? = null
}
