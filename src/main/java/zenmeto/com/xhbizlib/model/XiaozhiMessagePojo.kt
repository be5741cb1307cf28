package zenmeto.com.xhbizlib.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A power device ("xiaozhi") as the instruct server lists it: its id, name and the user's remark,
 * its state ("01" is available), its pin order, when it was bound, and the last action on it
 * (1 and 3 lock the screen, 2 logs out). isCheck is the list's own selection mark.
 */
@Parcelize
data class XiaozhiMessagePojo(
    var pdId: String? = null,
    var name: String? = null,
    var remark: String? = null,
    var status: String? = null,
    var sort: Int? = null,
    var createTime: String? = null,
    var bindTime: String? = null,
    var actionType: Int? = null,
    var isCheck: Boolean = false
) : BasePojo(), Parcelable
