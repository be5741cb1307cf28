/*
 * Rewrites a route's path before navigation using a table from original to target paths, then
 * continues the chain. Among the shown interceptors it runs first, at priority 1. For paths that
 * carry the scheme prefix, a match requires the path to equal that prefix followed by an original
 * route.
 */
package zenmeto.cn.xiaohui.route

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor

import java.util.LinkedHashMap

import zenmeto.cn.xiaohui.log.LogUtils

/**
 * 该拦截器用于映射route
 */
@Interceptor(priority = 1)
class MappingRouteInterceptor : IInterceptor {

    companion object {
        const val TAG = "RouteInterceptor"
    }

    /**
     * Insertion-ordered, so when several entries could match, the first one added wins, because
     * the loop stops at the first match.
     */
    private val routesMapping: MutableMap<String, String> = LinkedHashMap()

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        LogUtils.v(TAG,"MappingRouteInterceptor , priority : 1 , process!")

        //route mapping intercept
        if (postcard != null) {
            // A null callback returns without continuing the chain.
            transform(postcard, callback ?: return)
        }
    }

    override fun init(context: Context?) {
        LogUtils.v(TAG,"MappingRouteInterceptor has initialized , priority 1")
    }

    private fun transform(postcard: Postcard, callback: InterceptorCallback) {

        for (origin2target in routesMapping) {
            //转换
            val originalRoute = origin2target.key
            val destinationRoute = origin2target.value
            val isChanged = if (postcard.path.startsWith("appscheme://schemas.example")) {
                //以Scheme为开头的路径
                "appscheme://schemas.example${originalRoute}" == postcard.path
            } else {
                originalRoute == postcard.path
            }

            if (isChanged) {
                postcard.path = destinationRoute
                LogUtils.v(TAG, "$originalRoute change to $destinationRoute")
                break
            }
        }

        callback.onContinue(postcard)
    }
}
