/*
 * Single-select variant of the contact action: it opens the picker in single-choice mode under
 * request code 322 and, on selection, only logs the chosen IM names without further handling.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.select_fun.action

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter

import zenmeto.cn.xiaohui.log.LogUtils

class CreateGroupSingleAction : AbstractSelectContactAction() {
    override val actionCode: Int
        get() = 322

    /**
     * Passes only the activity and the request code to navigation, so the callBack argument is not
     * forwarded here.
     */
    override fun navigateActivity(activity: AppCompatActivity, callBack: NavigationCallback ?) {
        ARouter.getInstance()
                .build("/enterprise/select_contact")
                .withBoolean("IS_MULTI_SELECT", false)
                .navigation(activity, this.actionCode)
    }

    override fun doAction(
        activity: AppCompatActivity,
        selectUserImStr: List<String>,
        selectedUserNickNameList: List<String>,
        validateFunc: ((Boolean) -> Unit)?
    ) {
        super.doAction(activity, selectUserImStr, selectedUserNickNameList, validateFunc)
        LogUtils.i(
            TAG, "Action:" + actionCode
                    + "\n" + "data call back:" + selectUserImStr
        )
    }
}
