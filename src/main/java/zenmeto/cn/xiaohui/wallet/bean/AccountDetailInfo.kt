package zenmeto.cn.xiaohui.wallet.bean

import java.io.Serializable

/**
 * The wallet account as the chat server returns it (amounts in fen): the balance that can be
 * spent, the orders still paying or topping up, and one month's income and expense, each split
 * into money and points. The order list's header fills the month's figures and date itself.
 * balance_frozen and point_available are named by no caller; they stand for the two other
 * figures that the twelve-value constructor the order list calls holds.
 */
class AccountDetailInfo(var balance_available: Int, var balance_frozen: Int, var point_available: Int,
                        var order_paying_num: Int, var order_topuping_num: Int,
                        var income: Int, var expense: Int, var incomeMoney: Int, var expenseMoney: Int,
                        var incomePoint: Int, var expensePoint: Int, var date: Long) : Serializable
