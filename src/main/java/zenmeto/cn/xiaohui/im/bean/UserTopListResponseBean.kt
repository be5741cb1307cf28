/*
 * Pairs a numeric code with a nullable list of UserTopBean entries.
 */
package zenmeto.cn.xiaohui.im.bean

import java.io.Serializable

data class UserTopListResponseBean(var code: Int, var data: List<UserTopBean>?) : Serializable
