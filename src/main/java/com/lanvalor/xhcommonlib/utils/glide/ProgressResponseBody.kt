/*
 * Wraps a response body so that reading it reports a percentage to the listener registered for its
 * URL. The listener and fallback size come from ProcessInterceptor's maps at construction.
 * source() wraps the real source in ProgressSource once. Its reads count bytes against
 * getRealContentLength and post changed percentages to the UI thread.
 */
package com.lanvalor.xhcommonlib.utils.glide

import java.io.IOException
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import okio.Source
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils

class ProgressResponseBody(var url: String, var responseBody: ResponseBody?) : ResponseBody() {
    private lateinit var bufferedSource: BufferedSource
    private var listener: ProcessListener? = ProcessInterceptor.LISTENER_MAP.get(this.url)
    /**
     * Used only when the server's own length is unknown or not positive.
     */
    private var contentLength: Long = ProcessInterceptor.CONTENT_LENGTH_MAP.get(this.url) ?: 0

    override fun contentLength(): Long {
        return responseBody?.contentLength() ?: 0
    }

    override fun contentType(): MediaType? {
        return responseBody?.contentType()
    }

    override fun source(): BufferedSource {
        // Created once so that repeated source() calls share one stream and one byte count.
        if (!::bufferedSource.isInitialized) {
            responseBody?.apply {
                bufferedSource = ProgressSource(source()).buffer()
            }
        }
        return bufferedSource
    }

    private fun getRealContentLength(): Long {
        val originLength = responseBody?.contentLength() ?: 0
        // For example, a server length of -1 with a registered size of 5000 yields 5000.
        return if (originLength <= 0) {
            contentLength
        } else {
            originLength
        }
    }

    inner class ProgressSource(source: Source) : ForwardingSource(source) {

        var totalByteRead = 0L
        var curProgress = 0
        @Throws(IOException::class)
        override fun read(sink: Buffer, byteCount: Long): Long {
            val byteRead = super.read(sink, byteCount)
            val length = getRealContentLength()
            if (byteRead == -1L) {
                // At end of stream the total is forced to the length, so with a positive length
                // the last report is 100.
                totalByteRead = length
            } else {
                totalByteRead += byteRead
            }
            // For example, 2500 of 5000 bytes gives 50.
            val progress = if (length > 0) (totalByteRead * 100f / length).toInt() else 0
            val progressListener = listener
            if (progressListener != null) {
                if (progress != curProgress) {
                    HandlerThreadUtils.runOnUIThread(Runnable { progressListener.onProgress(progress) })
                }
                // Dropping the listener once the total reaches the length stops any further posts.
                if (totalByteRead == length) {
                    listener = null
                }
            }
            curProgress = progress
            return byteRead
        }
    }
}
