package zenmeto.com.xhbizlib.model


/**
 * The server's clock, in milliseconds, with the reply's code and message.
 */
class ServerTimePojo : BasePojo() {
    var time: Long? = null
}
