package zenmeto.cn.xiaohui.wallet.bean

import java.io.Serializable

/**
 * The wallet account's totals as the server sends them: amounts in fen (cents), points as counts.
 * date is the month the totals were asked for, set by the order list.
 */
data class AccountDetailInfo(var balance_available: Long = 0,
                             var balance_freeze: Long = 0,
                             var order_paying_num: Int = 0,
                             var order_topuping_num: Int = 0,
                             var income: Long = 0,
                             var expense: Long = 0,
                             var incomeMoney: Long = 0,
                             var expenseMoney: Long = 0,
                             var incomePoint: Int = 0,
                             var expensePoint: Int = 0,
                             var point: Long = 0,
                             var date: Long = 0) : Serializable
