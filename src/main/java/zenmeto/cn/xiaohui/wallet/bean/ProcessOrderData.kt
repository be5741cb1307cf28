/*
 * Holds one step of an order's processing progress, with field names that match the snake_case
 * source keys. A helper turns the numeric payment method into a localized label.
 */
package zenmeto.cn.xiaohui.wallet.bean

import com.lanvalor.xhcommonlib.utils.Cxt
import java.io.Serializable
import zenmeto.cn.xiaohui.R

/*
 * 订单处理进度 实体类
 */
data class ProcessOrderData(val avatar:String,val method:Int,
                            val money:Long,val order_id:String,
                            val order_new_status:String,
                            val order_old_status:String,
                            val process_desc:String,
                            val process_time:String,
                            val processor:String,
                            val title:String):Serializable{
    override fun toString(): String {
        return "ProcessOrderData(avatar='$avatar', method=$method, money=$money, order_id='$order_id', order_new_status='$order_new_status', order_old_status='$order_old_status', process_desc='$process_desc', process_time='$process_time', processor='$processor', title='$title')"
    }

    /**
     * Maps method 1 to the WeChat string and 2 to the Alipay string, both looked up through Cxt.
     * Any other value, such as 0 or 3, returns an empty string.
     */
    fun getMethodStr():String{
        return when(this.method){
            1 -> Cxt.getStr(R.string.ndb_wechat)
            2 -> Cxt.getStr(R.string.ndb_alipay)
            else ->""
        }
    }
}
