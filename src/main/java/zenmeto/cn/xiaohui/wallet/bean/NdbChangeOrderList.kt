/*
 * Gson bean for a monthly wallet summary. It carries the month's received and paid point counts
 * and amounts, with money kept as strings, plus a list of per-day groups. Its no-arg constructor
 * runs the initializers, so keys missing from the JSON keep these defaults.
 */
package zenmeto.cn.xiaohui.wallet.bean

import com.google.gson.annotations.SerializedName
import zenmeto.cn.xiaohui.widget.DateFormatUtils

class NdbChangeOrderList {
    //本月已收 【熊点金额】
    @SerializedName("monthIncomeMoney")
    var monthIncomeMoney = "0"

    //本月已收 【熊点数量】
    @SerializedName("monthIncomePoint")
    var monthIncomePoint = 0

    //本月已付 【熊点数量】
    @SerializedName("monthPayPoint")
    var monthPayPoint = 0

    //本月已付 【熊点金额】
    @SerializedName("monthPayMoney")
    var monthPayMoney = "0"

    var todayDate = ""

    //本月的总收益
    @SerializedName("monthIncomeTotalMoney")
    var monthIncomeTotalMoney = "0"

    //本月的总支出
    @SerializedName("monthPayTotalMoney")
    var monthPayTotalMoney = "0"

    @SerializedName("ndbMyOrderTodays")
    var ndbMyOrderTodays: List<NdbMyOrderToday> = ArrayList()


    init {
        // Runs at construction, so the label is the device's current month, not the month of the
        // data.
        todayDate = DateFormatUtils.getNowMouth("yyyy年MM月")
    }

    /**
     * Leaves out ndbMyOrderTodays, so logs show only the monthly totals.
     */
    override fun toString(): String {
        return "NdbChangeOrderList(todayDate='$todayDate', monthIncomeMoney='$monthIncomeMoney', monthIncomePoint='$monthIncomePoint', monthIncomeTotalMoney='$monthIncomeTotalMoney', monthPayMoney='$monthPayMoney', monthPayPoint='$monthPayPoint', monthPayTotalMoney='$monthPayTotalMoney')"
    }


}
