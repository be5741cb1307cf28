/*
 * Defines numeric codes for wallet order and transaction types. Older codes are single digits, and
 * their subtypes add a digit after the parent: type 5 has 51 and 52, 3 has 31 and 32, and 6 has 61
 * to 63. Newer codes run from 101 to 111. TYPE_WELFARE is a String, so it compares against text
 * rather than these Ints.
 */
package zenmeto.cn.xiaohui.wallet

object WalletConstants {

    const val ORDER_TYPE_PAY = 1//支付
    const val ORDER_TYPE_INCOME = 2//收入
    const val ORDER_TYPE_TRANSFER = 3//转账
    const val ORDER_TYPE_JIFEN_EXCHANGE = 4//积分兑换
    const val ORDER_TYPE_ZAN_PIN = 5//赞聘
    const val ORDER_TYPE_ZAN_PIN_PAY = 51//赞聘支付
    const val ORDER_TYPE_ZAN_PIN_BACK = 52//赞聘退款
    const val ORDER_TYPE_TRANSFER_IN = 31//转账收入
    const val ORDER_TYPE_TRANSFER_OUT = 32//转账支出
    const val ORDER_TYPE_RED_BAG =6//红包~旧版
    const val ORDER_TYPE_RED_BAG_OUT = 61//发红包
    const val ORDER_TYPE_RED_BAG_IN = 62//抢红包
    const val ORDER_TYPE_RED_BAG_BACK = 63//红包返回
    const val ORDER_TYPE_WELFARE = 7//福利

    /**
     * These codes start at 101 and so cannot collide with the older single-digit and two-digit
     * codes.
     */
    const val NEW_ORDER_TYPE_OUTCOME=101
    const val NEW_ORDER_TYPE_INCOME=102
    const val NEW_ORDER_TYPE_JF=103
    const val NEW_TYPE_ZP_CANCEL_ORDER=104
    const val NEW_TYPE_ZP_CREATE_ORDER=105

    const val TYPE_WELFARE="1"

    const val TYPE_CHARGE_SEND = 106 //公司账号给员工充值
    const val TYPE_CHARGE_RECEIVE = 107 //员工收到公司账号充值
    const val TYPE_CHARGE_BACK = 108 //充值
    const val TYPE_POINT_SEND = 109 //发放积分
    const val TYPE_POINT_RECEIVE = 110 //领取积分
    const val TYPE_POINT_BACK = 111 //积分过期


}
