/*
 * Turns download progress from ProgressResponseBody into a progress bar on the listener's floating
 * window, then opens the finished file using the meeting cache path. Each update and error is
 * posted to the progress container, so view changes run on its UI thread.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import android.view.View

import com.blankj.utilcode.util.ToastUtils

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.util.EnvironmentUtils
import zenmeto.cn.xiaohui.downloader.ProgressResponseBody

class NetFileDownloadListener(private val listener: FloatWindowViewInitListener, private val localFile: String) :
    ProgressResponseBody.ProgressListener {
    /**
     * Set by onPreExecute; a value of zero or less makes update fall back to stepping.
     */
    internal var totalSize: Long = 0

    override fun onPreExecute(contentLength: Long) {
        this.totalSize = contentLength
    }

    override fun update(totalBytes: Long, done: Boolean) {
        listener.progressContainer.post {
            if (done) {
                listener.downloadProgressBar.progress = 100
                val tempPath =
                    EnvironmentUtils.getMeetingCachePath(listener.appContext)
                listener.openLocalFile(localFile, tempPath)
            } else {
                listener.progressContainer.visibility = View.VISIBLE
                var currentProgress = listener.downloadProgressBar.progress
                if (totalSize > 0) {
                    // Multiply in Long before narrowing: 500 of 2000 bytes gives 50000 / 2000 =
                    // 25.
                    currentProgress = (totalBytes * 100 / totalSize).toInt()
                } else {
                    // With an unknown length, add 5 per update. From 0 the bar reaches 95 after 19
                    // updates and 100 on the 20th, then stops.
                    if (currentProgress <= 95) {
                        currentProgress += 5
                    }
                }
                listener.downloadProgressBar.progress = currentProgress


            }
        }

    }

    override fun onError(msg: String) {
        listener.progressContainer.post {
            ToastUtils.showShort(R.string.meeting_open_file_error)
            listener.progressContainer.visibility = View.GONE
            listener.showUnknownFilePanel()
        }
    }
}
