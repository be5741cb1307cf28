package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * One of my user tags and how many people carry it.
 */
class UserTagSummaryPojo : Serializable {
    var id: Int = 0
    var name: String? = null
    var numberOfPeople: Int = 0
}
