/*
 * Welfare entry for a month-grouped list; the head and foot flags and monthTime let the same class
 * also stand for section header and footer rows. Both formatted getters derive from issue_time on
 * every read, so changing issue_time changes them at once.
 */
package zenmeto.cn.xiaohui.wallet.bean

import com.lanvalor.xhcommonlib.utils.DateFormatUtil
import java.io.Serializable

class DayWelfareListData(var id: Long= 0, var name: String?, var money: Long = 0, var status: Int = 0, var issue_time: Long = 0) : Serializable {
    var isHeadBean: Boolean = false//true表示话头item
    var isFootBean: Boolean = false//true表示用来脚item
    var monthTime: String = ""

    /**
     * 5月24日
     */
    val formatMonth: String
        get() = DateFormatUtil.format("MM月dd日", issue_time)

    /**
     * 5-24 14:22
     */
    val formatHours: String
        get() = DateFormatUtil.format("MM-dd HH:mm", issue_time)

    override fun toString(): String {
        return "DayWelfareListData(id=$id, name=$name, money=$money, status=$status, issue_time=$issue_time, isHeadBean=$isHeadBean, isFootBean=$isFootBean, monthTime='$monthTime')"
    }
}
