/*
 * Holds one charge-feedback record for a multi-type list and turns its numeric codes into display
 * values. The status code picks both a label and a color through parallel when blocks, so a new
 * status needs a branch in each; any code outside 1 to 3 is shown the same as 1. The method code
 * gives a label only for 1 and 2 and an empty string otherwise, and time is formatted through
 * DateUtils.
 */
package zenmeto.cn.xiaohui.wallet.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvalor.xhcommonlib.utils.Cxt
import java.io.Serializable
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.DateUtils

data class ChargeFeedbackListBo(
        val id: Int = 0,
        val type: Int = 1,
        val description: String = "",
        val status: Int = 0,
        val time: Long = 0,
        val orderId: String = "",
        val outerOrderId: String = "",
        var money: Long = 0,
        var method: Int = 0
) : MultiItemEntity, Serializable {

    /**
     * Fixed view-type value reported to the multi-item adapter, which uses it to pick this
     * record's layout, so it must stay distinct from other entity types in the same list.
     */
    override val itemType: Int
        get() = 2456

    fun getOrderTimeStr(): String {
        return DateUtils.getDateTimeAndHour(time)
    }

    fun getStatusStr(): String {
        return when(status) {
            1 -> Cxt.getStr(R.string.ndb_charge_feedback_status_handling)
            2 -> Cxt.getStr(R.string.ndb_charge_feedback_status_success)
            3 -> Cxt.getStr(R.string.ndb_charge_feedback_status_fail)
            else -> Cxt.getStr(R.string.ndb_charge_feedback_status_handling)
        }
    }

    fun getStatusColor(): Int {
        return when(status) {
            1 -> Cxt.getColor(R.color.color_FAA000)
            2 -> Cxt.getColor(R.color.color_49C372)
            3 -> Cxt.getColor(R.color.color_FF5000)
            else -> Cxt.getColor(R.color.color_FAA000)
        }
    }

    fun getMethodStr(): String {
        return when(method) {
            1 -> Cxt.getStr(R.string.ndb_charge_feedback_wechat)
            2 -> Cxt.getStr(R.string.ndb_charge_feedback_alipay)
            else -> ""
        }
    }

    override fun toString(): String {
        return "ChargeFeedbackListBo(id=$id, type=$type, description='$description', status=$status, time=$time, orderId='$orderId', outerOrderId='$outerOrderId', money=$money, method=$method)"
    }
}
