/*
 * Base for contact-selection actions: it opens the contact picker through ARouter in multi-select
 * mode and logs the chosen IM user names, leaving subclasses to supply the request code and the
 * real handling.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.select_fun.action

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter

import zenmeto.cn.xiaohui.log.LogUtils

abstract class AbstractSelectContactAction : ISelectContactAction {
    /**
     * Extra options for subclasses; CreateGroupAction reads its topic name and environment flag
     * from here, so callers fill it before doAction.
     */
    var extendBundle = Bundle()
    override fun doAction(
        activity: AppCompatActivity, selectUserImStr: List<String>,
        selectedUserNickNameList: List<String>, validateFunc: ((Boolean) -> Unit)?
    ) {
        LogUtils.i(TAG, "doAction Called in AbstractSelectContactAction:$selectUserImStr")
    }

    override fun navigateActivity(activity: AppCompatActivity, callBack: NavigationCallback ?) {
        ARouter.getInstance()
                .build("/enterprise/select_contact")
                .withBoolean("IS_MULTI_SELECT", true)
                .navigation(activity, this.actionCode, callBack)
    }

    companion object {
        const val TAG = "AbstractSelectContactAction"
    }
}
