/*
 * Holds two nullable, mutable lists, one of IM user names and one of groups, as a Serializable
 * value.
 */
package zenmeto.cn.xiaohui.im.bean

import java.io.Serializable

/**
 * @Description 用户黑名单
 */

data class UserBlackListBean(
    var imUserNames: MutableList<String>?,
    var groups: MutableList<String>?
):Serializable{
    override fun toString(): String {
        return "UserBlackListBean(imUserNames=$imUserNames, groups=$groups)"
    }

}
