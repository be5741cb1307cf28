/*
 * Adds the same client identification headers as the gzip variant, without Content-Encoding, to
 * each outgoing request, then proceeds with the rebuilt request so later interceptors and the
 * network call see them.
 */
package zenmeto.com.xhbizlib.network

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response
import zenmeto.com.xhbizlib.utils.EnvConfig

/**
 * Description: 请求头设置拦截器
 *
 */
class HeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Platform type is the constant 1 and the two version values come from EnvConfig;
        // addHeader appends, so existing headers of these names stay on the request.
        val request = chain.request().newBuilder()
            .addHeader("Oc_Platform_Type", "1")
            .addHeader("Oc_Platform_AppVersion", EnvConfig.VERSION_NAME)
            .addHeader("Oc_Chatserver_MinVersion", EnvConfig.CHAT_SERVER_MIM_VERSION)
            .addHeader("newNetworkFramework", "true")
            .build()
        return chain.proceed(request)
    }
}
