/*
 * Holds one welfare payout entry. It can also mark a list row as the month header or the summary
 * footer through two flags. Display strings for issue_time are rebuilt from the stored value on
 * every read.
 */
package zenmeto.cn.xiaohui.wallet.bean

import com.lanvalor.xhcommonlib.utils.DateFormatUtil
import java.io.Serializable

/*
 * 福利详情 数据类
 */
class WelfareDetailData(var id:Long = 0,var name:String?, var money:Long = 0, var status:Int = 0,
                        var issue_time:Long = 0, var type:Int = 0, var has_invoice:Int = 0, var invoice_type:Int = 0,
                        var issuer:String?):Serializable{

    /**
     * The flags are set after construction and are not constructor parameters.
     */
    var isHeadBean:Boolean = false//如果是顶部的月份提示的实体
    var isFootBean:Boolean = false//如果是底部的总结会计的实体

    override fun toString(): String {
        return "WelfareDetailData(id=$id, name=$name, money=$money, status=$status, issue_time=$issue_time, type=$type, has_invoice=$has_invoice, invoice_type=$invoice_type, issuer=$issuer, isHeadBean=$isHeadBean, isFootBean=$isFootBean)"
    }

    /**
     * Despite its name, formatMonth gives month and day, while formatHours adds hour and minute to
     * them.
     */
    val formatMonth:String get(){ return DateFormatUtil.format("MM月dd日",issue_time)}//返回格式化的月份字符串

    val formatHours:String get(){ return DateFormatUtil.format("MM-dd HH:mm",issue_time)}//返回格式化的时间字符串

}
