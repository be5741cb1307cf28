/*
 * Intercepts two fixed routes and returns false for both, so the router goes no further. The help
 * link opens the in-app web view on the help-center page, and the notification link goes to the
 * system notification settings. Anything else returns true, including a null postcard, whose uri
 * becomes "null".
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

import zenmeto.cn.xiaohui.common.notification.CheckNotificationOn

class HelpCenterPretreatment : MyPretreatmentService {
    override fun onPretreatment(context: Context?, postcard: Postcard?): Boolean {
        val route = "xiaohui://schemas.zenmeto.cn/me/help"
        val routeSetNoticePermission = "xiaohui://schemas.zenmeto.cn/goto_system_setting/msg_notice"
        postcard?.uri.toString().let {
            if (it.startsWith(route)) {
                ARouter.getInstance().build("/h5/webview")
                        .withString("url", "https://help.example/?need_status=false&hide_progress_bar=true&need_toolbar=false")
                        .withString("title", "帮助中心")
                        .withBoolean("disableMore", false)
                        .navigation()
                return false
            } else if (it.startsWith(routeSetNoticePermission)) {
                // The context is passed on as received and may be null here.
                CheckNotificationOn.gotoNotificationSetting(context)
                return false
            }
        }
        return true
    }
}
