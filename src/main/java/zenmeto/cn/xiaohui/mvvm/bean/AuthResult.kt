/*
 * Holds one non-null string, carried in AccountAuthBean's result field.
 */
package zenmeto.cn.xiaohui.mvvm.bean

data class AuthResult (
    val data:String
)
