/*
 * Builds OkHttp clients: a default one, and one whose ProcessInterceptor reports response reading
 * progress to listeners registered per URL.
 */
package com.lanvalor.xhcommonlib.utils.glide

import com.lanvalor.xhcommonlib.utils.Log
import okhttp3.OkHttpClient

object LoadingOkHttpClient {
    private const val TAG = "LoadingOkHttpClient"

    fun getUnSafeOkHttpClient(): OkHttpClient {

        val builder = OkHttpClient.Builder()

        return builder.build()
    }

    fun getLoadOkHttpClient(): OkHttpClient {

        val builder = OkHttpClient.Builder()
        try {
            builder.addInterceptor(ProcessInterceptor())
        } catch (e: Exception) {
            // A failure is only logged, and a client without the interceptor is still built and
            // returned.
            Log.e(TAG, e.message, e)
        }

        return builder.build()
    }
}
