/*
 * Pairs a result code with a chat_top_id as a Serializable value.
 */
package zenmeto.cn.xiaohui.im.bean

import java.io.Serializable

data class UserTopAddBean(
    var code:Int,
    var chat_top_id:Long
):Serializable{
    override fun toString(): String {
        return "UserTopAddBean(code=$code, chat_top_id=$chat_top_id)"
    }
}
