/*
 * Times each OkHttp call by taking the wall-clock time before passing the request down the chain
 * and again after the response returns, then logs the URL, both times and their difference at
 * debug level.
 */
package com.lanvalor.xhcommonlib.interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 请求时间分析的拦截器
 */
open class RequestTimeAnalysisInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val logContent = StringBuilder()
        val request = chain.request()
        val startTime = System.currentTimeMillis()
        logContent.append("requestUrl:" + request.url)
        logContent.append("\nstartTime:$startTime")
        // Blocks until later interceptors and the network finish, so the difference covers the
        // whole downstream call; if this throws, nothing is logged.
        val response = chain.proceed(request)
        val endTime = System.currentTimeMillis()
        logContent.append("endTime:$endTime")
        logContent.append("\ndiffer:" + (endTime - startTime))
        Log.d(TAG, logContent.toString())
        return response
    }

    companion object {
        const val TAG = "RequestTimeAnalysis"
    }
}
