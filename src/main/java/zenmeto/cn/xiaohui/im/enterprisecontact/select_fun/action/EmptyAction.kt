/*
 * Placeholder action with request code 320 whose doAction does nothing, not even the base class
 * logging.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.select_fun.action

import androidx.appcompat.app.AppCompatActivity

class EmptyAction : AbstractSelectContactAction() {
    override val actionCode: Int
        get() = 320

    override fun doAction(
        activity: AppCompatActivity,
        imUserNameList: List<String>,
        selectedUserNickNameList: List<String>, validateFunc: ((Boolean) -> Unit)?
    ) {
    }
}
