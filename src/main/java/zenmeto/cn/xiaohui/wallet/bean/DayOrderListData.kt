/*
 * Groups one day's orders with that day's income and expense totals, and sits inside
 * MonthOrderListData.group.
 */
package zenmeto.cn.xiaohui.wallet.bean

import java.io.Serializable

class DayOrderListData(var time: String?, var income: Int, var expense: Int, var list: List<OrderInfo>):
        Serializable {

    override fun toString(): String {
        return "DayOrderListData(time=$time, income=$income, expense=$expense, list=$list)"
    }
}
