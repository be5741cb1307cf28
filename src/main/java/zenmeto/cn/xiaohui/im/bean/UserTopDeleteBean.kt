/*
 * Holds a numeric code and a message, and prints both through an overridden toString.
 */
package zenmeto.cn.xiaohui.im.bean

import java.io.Serializable

data class UserTopDeleteBean(var code: Int, var message: String) : Serializable {
    override fun toString(): String {
        return "UserTopDeleteBean(code=$code, message='$message')"
    }
}
