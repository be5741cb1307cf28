/*
 * Holds a remark label and an append-button flag; instances with the same tagName count as equal.
 */
package zenmeto.cn.xiaohui.adapter

class UserRemarkSimpleItemViewModel(var tagName: String, var isSpecialAppendButton: Boolean = false) {


    override fun equals(other: Any?): Boolean {
        return if (other is UserRemarkSimpleItemViewModel) {
            other.tagName == tagName
        } else {
            super.equals(other)
        }
    }
}
