package zenmeto.cn.xiaohui.wallet.interfaces

/**
 * Told how a pay sheet ended: 0 paid, -1 closed ("dismiss"/"destroy"), else the failure's code.
 */
interface PayListener {
    fun callBack(code: Int, msg: String)
}
