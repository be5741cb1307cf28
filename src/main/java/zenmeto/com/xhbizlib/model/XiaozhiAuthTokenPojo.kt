package zenmeto.com.xhbizlib.model

/**
 * The answer to a XiaoZhi auth token request: code and message as fields, the token is the data.
 */
class XiaozhiAuthTokenPojo : BasePojo() {
    var data: String? = null
}
