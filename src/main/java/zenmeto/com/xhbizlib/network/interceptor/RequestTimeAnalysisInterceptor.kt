/*
 * Measures each request's duration by reading the wall-clock time before and after passing it down
 * the chain. It records the URL, start time, end time and their difference in a StringBuilder,
 * then returns the response unchanged.
 */
package zenmeto.com.xhbizlib.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

open class RequestTimeAnalysisInterceptor :Interceptor{
    companion object {
        const val TAG = "RequestTimeAnalysis"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val sb = StringBuilder()
        val request = chain.request()
        val startTime = System.currentTimeMillis()
        sb.append("requestUrl:${request.url}")
        sb.append("\nstartTime:${startTime}")


        val response = chain.proceed(request)



        val endTime = System.currentTimeMillis()
        sb.append("endTime:$endTime")
        sb.append("\ndiffer:${endTime-startTime}")

        return response
    }
}
