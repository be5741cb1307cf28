/*
 * Receives the percentage computed by ProgressResponseBody, delivered on the UI thread.
 */
package com.lanvalor.xhcommonlib.utils.glide

interface ProcessListener {
    fun onProgress(progress: Int)
}
