/*
 * Contract for actions run on picked contacts: navigateActivity opens the picker under actionCode,
 * and doAction then handles the selection; being Serializable, an action can travel in Intent or
 * Bundle extras.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.select_fun.action

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.facade.callback.NavigationCallback

import java.io.Serializable

interface ISelectContactAction : Serializable {
    val actionCode: Int
    fun doAction(
        activity: AppCompatActivity, selectUserImStr: List<String>,
        selectedUserNickNameList: List<String>, callBackFunc: ((Boolean) -> Unit)?
    )

    fun navigateActivity(activity: AppCompatActivity, callBack: NavigationCallback ?)
}
