/*
 * Builds new OkHttp clients that share the same retry, timeout and proxy settings and differ in
 * which interceptors they install. getDefault always adds the plain header, logging and timing
 * interceptors. getRemoteSensing picks the gzip or plain header interceptor and adds logging only
 * when asked. Application interceptors run in the order they are added, so the header interceptor
 * runs first and every later one, logging included, sees the added headers.
 */
package zenmeto.com.xhbizlib.network

import com.lanvalor.xhcommonlib.interceptor.RequestTimeAnalysisInterceptor

import java.net.Proxy
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import zenmeto.com.xhbizlib.BuildConfig
import zenmeto.com.xhbizlib.network.interceptor.Level
import zenmeto.com.xhbizlib.network.interceptor.LoggingInterceptor

/**
 * Description: okHttpClient提供者
 */
class OKHttpClientProvider {
    companion object {
        const val TAG = "OKHttpClientProvider"
        /**
         * 创建 默认okhttp client
         */
        fun getDefault(): OkHttpClient {
            val okHttpClientBuilder = OkHttpClient.Builder()

            // Logging is switched on only in debug builds, and request and response output share
            // one tag.
            val logInterceptor = LoggingInterceptor.Builder()
                .loggable(BuildConfig.DEBUG)
                .setLevel(Level.BODY)
                .log(4)
                .request("http_logger")
                .response("http_logger")
                .build()

            val requestTimeAnalysisInterceptor = RequestTimeAnalysisInterceptor()
            // Connect waits up to 30 s, reads and writes up to 60 s each; NO_PROXY makes the
            // client ignore any system proxy setting.
            okHttpClientBuilder.retryOnConnectionFailure(true)
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .writeTimeout(60000, TimeUnit.MILLISECONDS)
                .addInterceptor(HeaderInterceptor())
                .addInterceptor(logInterceptor)
                .addInterceptor(requestTimeAnalysisInterceptor)
                .proxy(Proxy.NO_PROXY)
            return okHttpClientBuilder.build()
        }

        /**
         * 创建 okhttp client，可选 gzip 请求头与日志拦截器
         */
        fun getRemoteSensing(isGzip : Boolean, enableLog : Boolean): OkHttpClient {
            val okHttpClientBuilder = OkHttpClient.Builder()

            // 创建日志拦截器
            val logInterceptor = LoggingInterceptor.Builder()
                .loggable(BuildConfig.DEBUG)
                .setLevel(Level.BODY)
                .log(4)
                .request("Request_Logger")
                .response("Response_Logger")
                .build()

            var headerInterceptor : Interceptor
            // isGzip true selects HeaderGzipInterceptor, which adds Content-Encoding: gzip on top
            // of the shared headers; false gives the plain set.
            if (isGzip){
                headerInterceptor = HeaderGzipInterceptor()
            }else{
                headerInterceptor = HeaderInterceptor()
            }

            // The proxy call sits between the interceptor calls but does not affect their order:
            // header first, then timing.
            okHttpClientBuilder.retryOnConnectionFailure(true)
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .writeTimeout(60000, TimeUnit.MILLISECONDS)
                .addInterceptor(headerInterceptor)
                .proxy(Proxy.NO_PROXY)
                .addInterceptor(RequestTimeAnalysisInterceptor())
            // When enabled, logging is added after timing, so it runs last of these interceptors;
            // it still prints only in debug builds because loggable is tied to BuildConfig.DEBUG.
            if (enableLog) {
                okHttpClientBuilder.addInterceptor(logInterceptor)
            }
            return okHttpClientBuilder.build()
        }
    }
}
