/*
 * Holds the result of a payment, read from JSON through Gson, with the nested data kept as a
 * PayResultData.
 */
package zenmeto.cn.xiaohui.wallet.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import zenmeto.com.xhbizlib.model.BasePojo

data class PayResultBean (var state:Int,@SerializedName(value="order_id",alternate = ["orderId"]) var orderId:String,
                          var total:Int,
                          @SerializedName(value = "try_num") var tryNum:Int,
                          @SerializedName(value = "un_lock_time") var unLockTime:String="0",
                          var data: PayResultData):BasePojo(),Serializable{
    /**
     * Leaves out data, so log lines show only the top-level fields.
     */
    override fun toString(): String {
        return "PayResultBean(state=$state, orderId='$orderId', total=$total, tryNum=$tryNum, unLockTime='$unLockTime')"
    }
}
