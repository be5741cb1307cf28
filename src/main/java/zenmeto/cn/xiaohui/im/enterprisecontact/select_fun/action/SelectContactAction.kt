/*
 * Launches the enterprise contact picker route through ARouter for a result. It passes the
 * multi-select flag, which defaults to true, and uses the fixed action code 323 as the request
 * code so the caller can match the reply.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.select_fun.action

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter

class SelectContactAction @JvmOverloads constructor(val isMultiSelect: Boolean = true) : AbstractSelectContactAction() {
    override val actionCode: Int
        get() = 323

    override fun navigateActivity(activity: AppCompatActivity, callBack: NavigationCallback?) {
        ARouter.getInstance().build("/enterprise/select_contact").withBoolean("IS_MULTI_SELECT", isMultiSelect).navigation(activity, actionCode, callBack)
    }
}
