package zenmeto.cn.xiaohui.cloudaccount.xzauth.bean

/**
 * A user an authorisation was given to.
 */
data class LoginUserPojo(
        var im_user_name: String?,
        var nickname: String?
)
