/*
 * Top of the welfare hierarchy: the counters current, total and sum, plus month groups that each
 * hold DayWelfareListData entries.
 */
package zenmeto.cn.xiaohui.wallet.bean

import java.io.Serializable

class MonthWelfareSumData(var current: Int,var total: Int, var sum: Int, var group: List<MonthWelfareListData>) : Serializable {

    override fun toString(): String {
        return "MonthWelfareSumData(current=$current, total=$total, sum=$sum, group=$group)"
    }
}
