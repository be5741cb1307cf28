/*
 * Catches ARouter routes whose URI starts with the notice board scheme address and reopens them as
 * the /index/notice_board page with from_home set to true, interrupting the original route. Every
 * other route continues unchanged, including one with a null postcard or URI.
 */
package zenmeto.cn.xiaohui.route

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import zenmeto.cn.xiaohui.log.LogUtils

/**
 * Intercepts notice board scheme routes and opens the notice board page instead.
 */
@Interceptor(priority = 4)
class NoticeBoardRouteInterceptor : IInterceptor {

    companion object {
        const val TAG = "NoticeBoardRouteInterceptor"
    }

    private var context: Context? = null

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        LogUtils.v(TAG, "NoticeBoardRouteInterceptor , priority : 3 , process!")
        val AR_NOTICE_BOARD = "xiaohui://schemas.zenmeto.cn/index/notice_board"
        // A null postcard or URI yields the text "null", which never matches the prefix.
        val strUri = postcard?.uri.toString()
        if (strUri.startsWith(AR_NOTICE_BOARD)) {
            LogUtils.v(TAG, "NoticeBoardRouteInterceptor 路由,拦截")
            ARouter.getInstance().build("/index/notice_board").withBoolean("from_home",true).navigation()
            // Interrupting stops the scheme route, so only the rebuilt path navigation opens the
            // page.
            callback?.onInterrupt(null)
        } else {
            LogUtils.v(TAG, "不是公告栏（包括没有协议的类型），不拦截")
            callback?.onContinue(postcard)
        }
    }

    override fun init(context: Context?) {
        LogUtils.v(TAG, "NoticeBoardRouteInterceptor has initialized , priority 4")
        this.context = context
    }
}
