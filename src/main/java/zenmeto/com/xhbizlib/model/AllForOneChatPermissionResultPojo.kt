package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * A member of an all-for-one room who may chat one to one.
 */
class AllForOneChatPermissionResultPojo : Serializable {
    var imUserName: String? = null
    var nickName: String? = null
}
