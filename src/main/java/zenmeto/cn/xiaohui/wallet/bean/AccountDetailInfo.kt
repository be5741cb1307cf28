package zenmeto.cn.xiaohui.wallet.bean

import java.io.Serializable

/**
 * The wallet account as the chat server returns it (amounts in fen): the balance that can be
 * spent, the orders still paying or topping up, and one month's income and expense, each split
 * into money and points, with the frozen balance and the points that can be spent. The order
 * list's header fills the month's figures and date itself.
 */
class AccountDetailInfo(var balance_available: Int, var balance_frozen: Int, var point_available: Int,
                        var order_paying_num: Int, var order_topuping_num: Int,
                        var income: Int, var expense: Int, var incomeMoney: Int, var expenseMoney: Int,
                        var incomePoint: Int, var expensePoint: Int, var date: Long) : Serializable
