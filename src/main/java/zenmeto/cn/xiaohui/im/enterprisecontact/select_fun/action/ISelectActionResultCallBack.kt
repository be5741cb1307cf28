/*
 * Hands picked IM names and nicknames back, with an optional validation callback.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.select_fun.action

interface ISelectActionResultCallBack {
    fun onResultCallBack(
        imUserNameList: List<String>,
        selectedUserNickNameList: List<String>, validateFunc: ((Boolean) -> Unit)?
    )
}
