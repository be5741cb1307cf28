/*
 * Receives the outcome message of a selection action.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.select_fun.action

interface ISelectActionProcessListener {
    fun onActionSuccess(msg: String)
    fun onActionFailure(errorMsg: String)
}
