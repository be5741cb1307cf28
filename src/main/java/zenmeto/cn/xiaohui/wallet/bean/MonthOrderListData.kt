/*
 * Month order summary holding income and expense counts, money and point totals, and its
 * DayOrderListData groups in group.
 */
package zenmeto.cn.xiaohui.wallet.bean

import java.io.Serializable

class MonthOrderListData(var time: String?, var income: Int, var expense: Int, var expenseMoney: Int,var incomeMoney: Int,var expensePoint: Int,var incomePoint: Int, var group: List<DayOrderListData>):
        Serializable {

    override fun toString(): String {
        return "MonthOrderListData(time=$time, income=$income, expense=$expense, group=$group)"
    }
}
