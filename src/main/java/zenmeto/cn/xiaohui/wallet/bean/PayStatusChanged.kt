package zenmeto.cn.xiaohui.wallet.bean

/**
 * Event posted when a payment, a red packet or a pay message changed the wallet, so that open
 * wallet screens reload.
 */
class PayStatusChanged
