/*
 * Runs as a route interceptor at priority 2, after the mapping interceptor at priority 1, since
 * ARouter runs lower priority values first. It only logs and passes each postcard on unchanged.
 */
package zenmeto.cn.xiaohui.route

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor

import zenmeto.cn.xiaohui.log.LogUtils

/**
 * 登录拦截器，目前直接放行
 */
@Interceptor(priority = 2)
class LoginRouteInterceptor: IInterceptor {

    companion object {
        const val TAG = "RouteInterceptor"
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        LogUtils.v(TAG,"LoginRouteInterceptor , priority : 2 , process!")

        // With a null callback the route is neither continued nor interrupted here.
        callback?.onContinue(postcard)
    }

    override fun init(context: Context?) {
        LogUtils.v(TAG,"LoginRouteInterceptor has initialized , priority 2")
    }

}
