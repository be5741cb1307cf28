package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * One diligence (attendance) notice of a chat server (enterprise), as the home diligence card
 * shows it and opens its link; createTime is in epoch milliseconds.
 */
class DiligenceItemPojo : Serializable {
    var chatServerId: Long = 0
    var companyName: String? = null
    var companyLogo: String? = null
    var functionTitle: String? = null
    var content: String? = null
    var linkUrl: String? = null
    var createTime: Long = 0
}
