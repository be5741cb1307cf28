package zenmeto.cn.xiaohui.wallet.bean

/**
 * An order's status codes as the server sends them.
 */
enum class NdbPayStatus(val status: Int) {
    Close(1), Trading(2), Success(3), Failed(4), TimeOut(5)
}
