/*
 * Carries an error code, a description that also becomes the exception message, and an optional
 * extra payload down an Rx stream to the subscribers, which branch on the constants below.
 */
package zenmeto.com.xhbizlib.network

class RxThrowable : RuntimeException {

    var errorCode: Int = 0
    var errorDescription: String = ""
    var extra: Any? = null

    constructor(errorCode: Int, errorDescription: String, extra: Any? = null) : super(errorDescription) {
        this.errorCode = errorCode
        this.errorDescription = errorDescription
        this.extra = extra

    }

    companion object {
        const val DATA_NOT_FOUND: Int = 1000  // 1000 没数据
        const val ERROR_UNKOWN = -9999
        const val REQUEST_IS_CANCELED = -9998
        const val HTTP_ERROR = -9997
        const val NET_WORK_UNAVAIABLE = -9996

    }


}
