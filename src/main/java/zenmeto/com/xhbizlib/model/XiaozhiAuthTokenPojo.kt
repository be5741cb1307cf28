package zenmeto.com.xhbizlib.model

/**
 * The answer to a XiaoZhi auth token request: the token is the data.
 */
class XiaozhiAuthTokenPojo : BaseDataPojo<String>()
