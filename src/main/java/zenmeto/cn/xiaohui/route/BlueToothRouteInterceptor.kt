/*
 * Acts as an ARouter interceptor with priority 5 and catches routes whose URI starts with the
 * bluetooth punch-card scheme prefix. For those it reads the url, title, host and need_token query
 * parameters. It may add login data to the url, starts a new navigation to
 * /oa/bluetooth_punch_card and interrupts the original route. All other routes, including ones
 * without a URI, go on through onContinue.
 */
package zenmeto.cn.xiaohui.route

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter

import java.net.URLDecoder
import java.net.URLEncoder

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.mvvm.viewmodel.DomainAccessService
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.StringUtils

@Interceptor(priority = 5)
class BlueToothRouteInterceptor : IInterceptor {
    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        LogUtils.v(TAG, "BlueToothRouteInterceptor , priority : 5 , process!")
        // A null postcard or URI turns into the string "null", which never matches the prefix, so
        // such routes continue.
        val postcardUri = postcard?.uri.toString()
        if (postcardUri.startsWith("xiaohui://schemas.zenmeto.cn/oa/bluetooth_punch_card")) {
            val urlNode =
                postcard?.uri?.getQueryParameter("url") ?: ""
            val title =
                postcard?.uri?.getQueryParameter("title") ?: ""
            // need_token counts only when its value is "true", in any letter case. A missing
            // parameter means false.
            val needToken =
                postcard?.uri?.getQueryParameter("need_token")?.toBoolean() == true
            var url = urlNode
            val host =
                postcard?.uri?.getQueryParameter("host") ?: ""
            LogUtils.v(TAG, "蓝牙打卡 路由,拦截, url: $url , title: $title")
            // Token data is added only when it was asked for and the url passes the domain
            // whitelist. Otherwise the url goes on unchanged.
            if (needToken && DomainAccessService.newInstance().checkUrlInWhiteList(url)) {
                // 追加 token 及当前公司、服务器信息
                val currentChatServer =
                    ChatServerService.getInstance().getCurrentChatServer()
                val companyName = currentChatServer.companyName
                val token = UserService.getInstance().getCurrentUserToken()
                url = StringUtils.appendUri(url, "token=${token}")
                url = StringUtils.appendUri(
                    url,
                    "companyName=${companyName}"
                )
                url = StringUtils.appendUri(
                    url,
                    "chatServerId=" + ChatServerService.getInstance()
                        .getCurrentChatServerId()
                )
                // companyName was added raw above. It is added here a second time, URL-encoded,
                // and joined with a plain "&" after the three appendUri calls.
                val encodedCompanyName = URLEncoder.encode(companyName, "utf-8")
                url = "$url&encodedCompanyName=$encodedCompanyName"
            }

            ARouter.getInstance()
                .build("/oa/bluetooth_punch_card")
                .withString(
                    "url",
                    url
                )
                .withString(
                    "title",
                    title
                )
                .withString(
                    "host",
                    URLDecoder.decode(host, "utf-8")
                )
                .navigation()

            // The new navigation has already been started, so this stops the original route with
            // no exception.
            callback?.onInterrupt(null)
        } else {
            LogUtils.v(TAG, "不是蓝牙打卡 BlueToothRouteInterceptor（包括没有协议的类型），不拦截")
            // Hands the unchanged postcard to the next interceptor.
            callback?.onContinue(postcard)
        }
    }

    override fun init(context: Context?) {
        LogUtils.v(TAG, "BlueToothRouteInterceptor has initialized , priority 5")
    }

    companion object {
        const val TAG = "BlueToothRouteInterceptor"
    }
}
