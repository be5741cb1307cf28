package zenmeto.cn.xiaohui.scan.deallogin

/**
 * What ScanLoginLoadingActivity does with a scanned login: doPost posts it itself (true) or leaves
 * the posting to the activity (false); then success, failure or a connection timeout (true when
 * handled here).
 */
interface DealLoginResult {
    fun doPost(): Boolean
    fun doLoginSuccess()
    fun doLoginFail(msg: String?)
    fun doConnectTimeoutException(msg: String?): Boolean
}
