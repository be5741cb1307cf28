package zenmeto.cn.xiaohui.wallet.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The result fields that some pay answers nest under data.
 */
data class PayResultData(var state: Int = 0,
                         @SerializedName(value = "order_id", alternate = ["orderId"]) var orderId: String = "",
                         var total: Int = 0,
                         @SerializedName(value = "try_num") var tryNum: Int = 0,
                         @SerializedName(value = "un_lock_time") var unLockTime: String = "0") : Serializable
