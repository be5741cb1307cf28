/*
 * One day's group in the monthly summary, mapped by Gson: a date label, that day's order records,
 * and income and pay totals kept as strings.
 */
package zenmeto.cn.xiaohui.wallet.bean

import com.google.gson.annotations.SerializedName

data class NdbMyOrderToday(
    @SerializedName("date")
    val date: String,
    @SerializedName("ndbOrderRecoreds")
    val ndbOrderRecoreds: List<NdbOrderRecored>,
    @SerializedName("todayIncomeTotalMoney")
    val todayIncomeTotalMoney: String,
    @SerializedName("todayPayTotalMoney")
    val todayPayTotalMoney: String
)
