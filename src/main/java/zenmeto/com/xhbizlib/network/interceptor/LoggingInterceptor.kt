/*
 * Each Builder setter passes its value to one wrapped builder from the common library and returns
 * this Builder for chaining. build returns that library's interceptor typed as a plain OkHttp
 * Interceptor, so callers use only this package's names.
 */
package zenmeto.com.xhbizlib.network.interceptor

import okhttp3.Interceptor

/**
 * The HTTP log of this library's clients: its builder makes xhcommonlib's LoggingInterceptor.
 */
class LoggingInterceptor private constructor() {

    class Builder {
        private val builder = com.lanvalor.xhcommonlib.interceptor.LoggingInterceptor.Builder()

        fun loggable(loggable: Boolean) = apply { builder.loggable(loggable) }

        fun setLevel(level: Level) = apply { builder.setLevel(level) }

        fun log(priority: Int) = apply { builder.log(priority) }

        fun request(tag: String) = apply { builder.request(tag) }

        fun response(tag: String) = apply { builder.response(tag) }

        fun build(): Interceptor = builder.build()
    }
}
