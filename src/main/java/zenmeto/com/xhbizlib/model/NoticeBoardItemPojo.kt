package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * The newest notice of one chat server (enterprise), as the home notice board shows it;
 * createTime is in epoch milliseconds.
 */
class NoticeBoardItemPojo : Serializable {
    var chatServerId: Long = 0
    var companyName: String? = null
    var companyLogo: String? = null
    var content: String? = null
    var noticeId: String? = null
    var createTime: Long = 0
}
