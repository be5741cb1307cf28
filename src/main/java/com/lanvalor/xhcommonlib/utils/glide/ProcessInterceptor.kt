/*
 * Wraps every response body in ProgressResponseBody, keyed by the request URL string, and holds
 * each URL's listener and fallback size in two shared companion maps. Register with addListener
 * before the request runs, because the body reads both maps once when it is constructed;
 * removeListener clears both entries.
 */
package com.lanvalor.xhcommonlib.utils.glide

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class ProcessInterceptor : Interceptor {

    companion object {
        val LISTENER_MAP = HashMap<String, ProcessListener>()
        val CONTENT_LENGTH_MAP = HashMap<String, Long>()
        @JvmStatic
        @JvmOverloads
        fun addListener(url: String, size: Long = 0, listener: ProcessListener) {
            LISTENER_MAP.put(url, listener)
            // A size of 0 means no fallback length, so progress stays 0 when the server also
            // reports none.
            CONTENT_LENGTH_MAP.put(url, size)
        }

        @JvmStatic
        fun removeListener(url: String) {
            LISTENER_MAP.remove(url)
            CONTENT_LENGTH_MAP.remove(url)
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        return response.newBuilder().body(ProgressResponseBody(request.url.toString(), response.body)).build()
    }
}
