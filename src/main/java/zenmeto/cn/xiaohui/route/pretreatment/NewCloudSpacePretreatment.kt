/*
 * Intercepts the new cloud space route and always returns false for it; other routes return true.
 * If the current chat server has no spaceApi, it opens ZenmetoZoneActivity. Otherwise it opens the
 * web view on the login page built from spaceApi.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.ZenmetoZoneActivity

class NewCloudSpacePretreatment: MyPretreatmentService {

    override fun onPretreatment(context: Context?, postcard: Postcard?): Boolean {
        val _context = context ?: XiaohuiApp.getApp()
        val route = "xiaohui://schemas.zenmeto.cn/cloud/new_space"
        if (postcard?.uri.toString().startsWith(route)) {
            val spaceApi = ChatServerService.getInstance().currentChatServer.spaceApi
            if (TextUtils.isEmpty(spaceApi)) {
                val intent = Intent(_context, ZenmetoZoneActivity::class.java)
                // Needed when the context is the application rather than an Activity.
                if (_context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                _context.startActivity(intent)
            } else {
                // A slash is added only when it is missing, so "base" and "base/" both give
                // "base/login?need_toolbar=false".
                val tag = if (spaceApi.endsWith("/")) "" else "/"
                val url = "$spaceApi${tag}login?need_toolbar=false"
                ARouter.getInstance().build("/h5/webview").withString("url", url).navigation()
            }
            return false
        }
        return true
    }
}
