/*
 * Holds the pay_info string that Gson reads from the expend object of a recharge response.
 */
package zenmeto.cn.xiaohui.wallet.bean

import com.google.gson.annotations.SerializedName

data class NdbRechargeExpend(

        @SerializedName("pay_info")
        val payInfo: String

)
