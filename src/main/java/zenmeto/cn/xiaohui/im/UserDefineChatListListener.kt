/*
 * Callback for a row tap, giving the row's new selected state and its bean.
 */
package zenmeto.cn.xiaohui.im

interface UserDefineChatListListener {
    fun notifySelect(isSelect:Boolean,bean: ChatkitViewBean)
}
