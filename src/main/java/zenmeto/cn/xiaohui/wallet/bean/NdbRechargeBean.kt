/*
 * Holds a recharge order response: Gson fills each field from the JSON key in its annotation, and
 * the pay_info payload sits in NdbRechargeExpend.
 */
package zenmeto.cn.xiaohui.wallet.bean

import com.google.gson.annotations.SerializedName

data class NdbRechargeBean(

        @SerializedName("description")
        val description: String,
        @SerializedName("expend")
        val expend: NdbRechargeExpend,
        @SerializedName("orderId")
        val orderId: String,
        @SerializedName("status")
        val status: String

)
