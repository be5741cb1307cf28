/*
 * Holds one bill row for a list whose adapter tells row kinds apart through MultiItemEntity. The
 * row also travels between components as a Serializable object. Its fields keep raw codes and
 * epoch values. Display text and colors are built only when the getters below are called, by
 * reading string and color resources through Cxt, so a context must be available then.
 */
package zenmeto.cn.xiaohui.wallet.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvalor.xhcommonlib.utils.Cxt
import java.io.Serializable
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.DateUtils

data class NdbBillListBo(
    val id: Int = 0,
    val type: Int = 1,
    val description: String = "",
    val status: Int = 0,
    val deal_time: Long = 0,
    val create_time: Long = 0,
    val order_id: String = "",
    val outer_order_id: String = "",
    val outerOrderId: String = "",
    var money: Long = 0,
    val note: String = "",
    val title: String = "",
    val avatar: String = "",
    var method: Int = 0
) : MultiItemEntity, Serializable {
    /**
     * Constant for every instance, so an adapter that switches on itemType gives every bill row
     * the same layout.
     */
    override val itemType: Int
        get() = 2456

    //订单时间
    fun getOrderTimeStr(): String {
        // Formats create_time, not deal_time, so the shown time is when the order was created.
        return DateUtils.getDateTimeAndHour(create_time)
    }

    fun getStatusStr(): String {
        // Subject-less when checks the NdbPayStatus entries in order, and the first match wins;
        // any code none of them match shows the "handling" resource string.
        return when {
            status == NdbPayStatus.Close.status -> "交易关闭"
            status == NdbPayStatus.Trading.status -> "交易中"
            status == NdbPayStatus.Success.status -> "交易成功"
            status == NdbPayStatus.Failed.status -> "交易失败"
            status == NdbPayStatus.TimeOut.status -> "交易超时"
            else -> {
                Cxt.getStr(R.string.ndb_charge_feedback_status_handling)
            }
        }
    }

    fun getStatusColor(): Int {
        // Keyed on literal codes rather than NdbPayStatus; code 1 and any unlisted code share the
        // same orange-toned resource.
        return when (status) {
            1 -> Cxt.getColor(R.color.color_FAA000)
            2 -> Cxt.getColor(R.color.color_49C372)
            3 -> Cxt.getColor(R.color.color_FF5000)
            else -> Cxt.getColor(R.color.color_FAA000)
        }
    }

    fun getMethodStr(): String {
        // Only 1 and 2 have labels; any other method gives an empty string, so the view shows no
        // payment method.
        return when (method) {
            1 -> Cxt.getStr(R.string.ndb_charge_feedback_wechat)
            2 -> Cxt.getStr(R.string.ndb_charge_feedback_alipay)
            else -> { "" }
        }
    }

    override fun toString(): String {
        return "NdbBillListBo(id=$id, type=$type, description='$description', status=$status, deal_time=$deal_time, create_time=$create_time, order_id='$order_id', outer_order_id='$outer_order_id', outerOrderId='$outerOrderId', money=$money, note='$note', title='$title', avatar='$avatar', method=$method)"
    }


}
