package zenmeto.cn.xiaohui.common.bean

import java.io.Serializable

/**
 * A picked contact: the name shown and the user id (IM user name with its chat server).
 */
data class CommonUser(var name: String, var userId: String) : Serializable
