package zenmeto.cn.xiaohui.wallet.bean

/**
 * The row shown when a change order list has no orders.
 */
class NdbChangeOrderEmpty
