/*
 * Pairs a month label with that month's welfare entries, forming one level of
 * MonthWelfareSumData.group.
 */
package zenmeto.cn.xiaohui.wallet.bean

import java.io.Serializable

class MonthWelfareListData(var time: String?, var list: List<DayWelfareListData>) : Serializable {

    override fun toString(): String {
        return "MonthWelfareListData(time=$time, list=$list)"
    }
}
