/*
 * Serializable group record with two ids, a name, an allForOne flag and an optional user list.
 */
package zenmeto.cn.xiaohui.common.bean

import java.io.Serializable

data class CommonGroup(var groupId: String,var subjectId: Long,var name: String,var allForOne:Boolean,var users: List<CommonUser>?):Serializable
