package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * The server's clock, in milliseconds.
 */
class ServerTimePojo : Serializable {
    var time: Long? = null
}
