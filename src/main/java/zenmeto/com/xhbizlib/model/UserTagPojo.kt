package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * A user tag given to someone.
 */
class UserTagPojo : Serializable {
    var name: String? = null
}
