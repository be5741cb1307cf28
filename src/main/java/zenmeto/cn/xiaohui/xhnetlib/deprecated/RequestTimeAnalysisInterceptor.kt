/*
 * Times each request passing through this OkHttp interceptor with the wall clock, before and after
 * the rest of the chain runs. It logs the URL, both timestamps and their difference at verbose
 * level, then returns the response unchanged.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

import zenmeto.cn.xiaohui.log.LogUtils

class RequestTimeAnalysisInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val startTime = System.currentTimeMillis()
        val requestUrl = "requestUrl:${request.url}"
        val startTimeInfo = "\nstartTime:$startTime"
        // If proceed throws, the IOException propagates and no timing line is logged.
        val response = chain.proceed(request)
        val endTime = System.currentTimeMillis()
        val endTimeInfo = "\nendTime:$endTime"
        // For example, a start of 1000 and an end of 1250 log differ:250, in milliseconds.
        val differInfo = "\ndiffer:${endTime-startTime}"
        LogUtils.v(TAG, requestUrl + startTimeInfo + endTimeInfo+differInfo)
        return response
    }
    companion object{
        const val TAG ="RequestTimeAnalysis"
    }
}
