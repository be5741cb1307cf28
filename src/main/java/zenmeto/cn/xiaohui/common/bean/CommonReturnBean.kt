package zenmeto.cn.xiaohui.common.bean

import java.io.Serializable

/**
 * What the invite screen hands back: the picked users and the picked groups.
 */
data class CommonReturnBean(var selectUsers: List<CommonUser>?, var selectGroups: List<CommonGroup>?) : Serializable
