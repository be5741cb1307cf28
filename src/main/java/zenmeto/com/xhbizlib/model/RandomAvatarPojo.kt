package zenmeto.com.xhbizlib.model

/**
 * The avatar the server picked for the user.
 */
class RandomAvatarPojo : BasePojo() {
    var avatarUrl: String? = null
}
