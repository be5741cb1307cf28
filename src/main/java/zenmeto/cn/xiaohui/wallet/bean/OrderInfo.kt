/*
 * Holds one transaction record. The fields after the constructor come from the server; the
 * head/foot markers, the totals and date are local values used to split and total the list. The
 * secondary constructor copies each argument into the matching server property. The format getters
 * pass deal_time or create_time to DateFormatUtil as month-day, year-month-day or clock time.
 * Because it implements Serializable, an instance can go through Java serialization.
 */
package zenmeto.cn.xiaohui.wallet.bean

import com.lanvalor.xhcommonlib.utils.DateFormatUtil
import java.io.Serializable

/**
 * 交易记录详情pojo
 */
class OrderInfo : Serializable
{
    //本地特有数据
    //分割点
    var isHeadBean: Boolean = false          //是否是头部分割点位置
    var isFootBean: Boolean = false          //是否是尾部分割点位置
    //支出收入统计额
    var expense: Int = 0                  //支出金额
    var income: Int = 0                   //收入金额
    var expenseMoney: Int = 0                  //支出红包数
    var expensePoint:Int = 0                     //支出积分数
    var incomeMoney =0
    var incomePoint = 0

    var date: String = ""

    // Defaults apply only to arguments that are left out: money, status and both times start at 0,
    // and method and type start at 1. The nullable strings and extra have no default, so they must
    // be passed, even as null.
    constructor(receiver_name: String?, avatar: String?, order_id: String?, money: Int = 0, status: Int = 0,create_time: Long = 0L,deal_time: Long = 0L, method: Int = 1,
                title: String?, type: Int = 1, note: String?
                , outer_order_id: String?, qrcode: String?, extra: Map<String, String>?) {

        this.receiver_name = receiver_name
        this.avatar = avatar
        this.order_id = order_id
        this.money = money
        this.status = status
        this.create_time = create_time
        this.deal_time = deal_time
        this.method = method
        this.title = title
        this.type = type
        this.note = note
        this.outer_order_id = outer_order_id
        this.qrcode = qrcode
        this.extra = extra
    }

    //以下接口数据
    var receiver_name: String? =null                //收款人名字
    var avatar: String? =null                //头像
    var order_id: String? =null            //订单id
    var money = 0                       //用户实际支付/收入的金额
    var status = 0                       //交易状态
    var create_time = 0L                  //交易创建时间
    var deal_time = 0L                    //交易处理时间（deal_time字段只有当交易完成后才会有数据，否则时间信息就无意义了）
    var method =1                        //交易方式 1.支出,2.收入
    var title: String?= null                      //业务标题
    var type = 1             //交易类型 正现金交易1，其它交易2，改变余额9（指冻结、解冻resend、退回、或手动调整的余额变化）
    var note:String? = null                        //网关返回的错误日志
    var outer_order_id:String? = null                  //商户订单id
    var qrcode: String? = null                    //二维码链接
    var extra:Map<String,String>? = null                   //额外数据

    // These three getters read deal_time, which the field note says is meaningful only once the
    // transaction is done; for unfinished orders, use the create_time getters below.
    val formatMonth: String
        get() = DateFormatUtil.format("MM月dd日", deal_time)

    val formatYearMonthDay: String
        get() = DateFormatUtil.format("yyyy-MM-dd", deal_time)

    val formatHours: String
        get() = DateFormatUtil.format("HH:mm:ss", deal_time)

    // These use the same patterns as above but read create_time instead.
    val createTimeFormatMonth: String
        get() = DateFormatUtil.format("MM月dd日", create_time)

    val createTimeFormatYearMonthDay: String
        get() = DateFormatUtil.format("yyyy-MM-dd", create_time)

    val createTimeFormatHours: String
        get() = DateFormatUtil.format("HH:mm:ss", create_time)

    //支付金额数
    val payMoney: Int
        get() {
            // Returns money as stored, with no sign change based on method or type.
            return money
        }



    // The text includes the local flags and the expense/income totals, but not expenseMoney,
    // expensePoint, incomeMoney or incomePoint.
    override fun toString(): String {
        return "OrderInfo(receiver_name=$receiver_name, avatar=$avatar, order_id=$order_id, money=$money, status=$status, create_time=$create_time, deal_time=$deal_time, method=$method, title=$title, type=$type, note=$note, outer_order_id=$outer_order_id, qrcode=$qrcode, extra=$extra, isHeadBean=$isHeadBean, isFootBean=$isFootBean, expense=$expense, income=$income, date='$date')"
    }


}
