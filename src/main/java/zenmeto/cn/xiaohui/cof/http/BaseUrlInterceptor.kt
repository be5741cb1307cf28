/*
 * Sends requests that carry a Domain-Name header to the scheme, host and port that
 * RetrofitUrlManager maps the header value to, keeping the original path and query. Requests
 * without the header pass through untouched.
 */
package zenmeto.cn.xiaohui.cof.http

import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response
import zenmeto.cn.xiaohui.cof.http.RetrofitUrlManager.Companion.DOMAIN_NAME
import zenmeto.cn.xiaohui.cof.http.RetrofitUrlManager.Companion.getDomainInfo

class BaseUrlInterceptor internal constructor() : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()
        val originUrl = originRequest.url
        var builder = originRequest.newBuilder()
        val originHeaders = originRequest.headers(DOMAIN_NAME)
        //如果没有头信息返回操作
        if (originHeaders.isNullOrEmpty()) {
            return chain.proceed(originRequest)
        }
        //获取请求头信息中的最后一条数据,原则上应该只允许有一条操作
        val presetHost = getDomainInfo(originHeaders.filterNotNull().last())
        //这里要移除头部信息
        builder = builder!!.removeHeader(DOMAIN_NAME)
        // An unmapped key yields an empty string, which does not parse, so the fallbacks below
        // keep the original scheme, host and port while the header is still dropped.
        val newBaseUrl = presetHost.toHttpUrlOrNull()
        val redirectUrl = originUrl!!.newBuilder()
                .scheme(newBaseUrl?.scheme ?: originUrl!!.scheme)
                .host(newBaseUrl?.host ?: originUrl!!.host)
                .port(newBaseUrl?.port ?: originUrl!!.port)
                .build()

        return chain.proceed(builder.url(redirectUrl!!).build())
    }
}
