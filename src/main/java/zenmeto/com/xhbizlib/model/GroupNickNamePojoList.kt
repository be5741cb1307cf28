package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

/**
 * The nickname tags of a group, with the reply's code and message.
 */
class GroupNickNamePojoList : BasePojo() {
    @SerializedName(value = "data", alternate = ["response", "result"])
    var data: ArrayList<GroupNickNamePojo>? = null
}
