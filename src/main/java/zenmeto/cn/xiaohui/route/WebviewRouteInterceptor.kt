/*
 * Catches ARouter navigations whose URI begins with the in-app webview route and replaces each one
 * with a navigation to either the webview page or the whitelist page. getRealUrl unwraps the
 * address carried in the url parameter and merges the outer parameters into it. Display flags are
 * read from that result, and a copy without flags is checked against the domain whitelist. Session
 * parameters may then be appended, and the flags are stripped again by getRealUrlCleanUselessQuery
 * before navigating. Every matching navigation is interrupted, while all other routes are passed
 * on unchanged.
 */
package zenmeto.cn.xiaohui.route

import android.content.Context
import android.net.Uri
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

@Interceptor(priority = 3)
class WebviewRouteInterceptor : IInterceptor {

    companion object {
        const val TAG = "WebviewRouteInterceptor"
    }


    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        LogUtils.v(TAG, "WebviewRouteInterceptor , priority : 3 , process!")
        val webviewRoute = "xiaohui://schemas.zenmeto.cn/h5/webview"
        // A null postcard or URI turns into the string "null", which fails the prefix test, so
        // such navigations fall through to onContinue.
        val postcardUri = postcard?.uri.toString()

        if (postcardUri.startsWith(webviewRoute)) {
            val realUrl = getRealUrl(postcard?.uri)

            val title = realUrl?.getQueryParameter("title") ?: ""
            // toBoolean is true only for "true" in any letter case; any other value or a missing
            // parameter gives false.
            val needToken = realUrl?.getQueryParameter("need_token")?.toBoolean() ?: false
            val isExternalLink = realUrl?.getQueryParameter("is_external")?.toBoolean() ?: false
            val disableMore = realUrl?.getQueryParameter("disable_more")?.toBoolean() ?: false
            LogUtils.v(TAG, "web view路由,拦截, url: $realUrl , title: $title")

            // The builder starts from the URL that still carries the flag parameters; they are
            // removed only after the session parameters are added.
            val urlBuilder = realUrl?.buildUpon()

            val plainUri = getRealUrlCleanUselessQuery(realUrl)
            // The whitelist check runs on a copy without flags and before any session parameters
            // are appended, so the token is only ever added to URLs that passed the check.
            val isInWhiteList = DomainAccessService.newInstance().checkUrlInWhiteList(URLDecoder.decode(plainUri.toString(), "utf-8"))

            if (needToken && isInWhiteList) {
                val currentUser = UserService.getInstance().currentUser
                val companyName = currentUser.companyName
                val token = currentUser.token
                val encodedCompanyName = URLEncoder.encode(companyName, "utf-8")

                // Uri.Builder percent-encodes each value, so companyName arrives encoded once and
                // encodedCompanyName twice in the final URL string.
                urlBuilder?.appendQueryParameter("token", token)
                        ?.appendQueryParameter("companyName", companyName)
                        ?.appendQueryParameter("chatServerId", ChatServerService.getInstance().currentChatServerId.toString())
                        ?.appendQueryParameter("encodedCompanyName", encodedCompanyName)
            }

            val cleanUri = getRealUrlCleanUselessQuery(urlBuilder?.build())

            if (isInWhiteList) {
                ARouter.getInstance()
                        .build("/h5/webview")
                        .withString("url", cleanUri.toString())
                        .withString("title", title)
                        .withBoolean("is_external", isExternalLink)
                        .withBoolean("disableMore", disableMore)
                        .navigation()
            } else {
                ARouter.getInstance()
                        .build("/white/list/page")
                        .withString("url", URLDecoder.decode(cleanUri.toString(), "utf-8"))
                        .navigation()
            }

            // The original postcard is stopped because a replacement navigation has already been
            // issued above.
            callback?.onInterrupt(null)
        } else {
            LogUtils.v(TAG, "不是纯webview路由（包括没有协议的类型），不拦截")
            //不是 web view路由，不拦截
            callback?.onContinue(postcard)
        }
    }

    private fun getRealUrl(totalUri: Uri?): Uri? {

        if (totalUri?.getQueryParameter("url") == null
                || totalUri.getQueryParameter("url")?.isBlank() == true) {
            return null
        } //解码\转义之后变成一个独立的
        //单独取出里面的参数，加入到 url中

        val realUriStr = totalUri.getQueryParameter("url") ?: ""
        val uri = Uri.parse(realUriStr)
        val builder = uri.buildUpon()
        val allParams = totalUri.queryParameterNames

        for (paramName in allParams ?: emptySet()) {
            if (paramName != "url") {
                builder.appendQueryParameter(paramName, totalUri.getQueryParameter(paramName))
            }
        }

        return builder.build()
    }

    private fun getRealUrlCleanUselessQuery(totalUri: Uri?): Uri? {
        if (totalUri == null) {
            return null
        }

        //其他路由参数
        val queryParamSet = totalUri.queryParameterNames

        val cleanUri = Uri.parse(totalUri.buildUpon().clearQuery().build().toString()).buildUpon()

        //得到所有的query，然后添加到新的uri中。过滤掉 无用参数
        for (paramName in queryParamSet ?: emptySet()) {
            if (paramName !in listOf("need_token", "title", "is_external", "disable_more")) {
                cleanUri.appendQueryParameter(paramName, totalUri.getQueryParameter(paramName))
            }
        }

        return cleanUri.build()
    }


    override fun init(context: Context?) {
        LogUtils.v(TAG, "WebviewRouteInterceptor has initialized , priority 3")
    }
}
