package zenmeto.com.xhbizlib.model

/**
 * The answer to a friend (group join) request: the id of the new application.
 */
class FriendRequestResultPojo : BasePojo() {
    var applyId: Long = 0
}
