/*
 * Shows a file download's progress in the meeting activity and opens the saved file once the
 * download is done. The length recorded by onPreExecute drives update's percentage, and every UI
 * change is posted to the progress container's view.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

import zenmeto.cn.xiaohui.downloader.ProgressResponseBody
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.util.EnvironmentUtils

class DownloadNetFileListener(val activity: XhMeetingActivity, val localFile:String, val fileTitle:String) : ProgressResponseBody.ProgressListener{
    /**
     * Stays 0 until onPreExecute runs. A value of 0 or less is treated as an unknown length.
     */
    private var totalSize = 0L
    override fun onPreExecute(contentLength: Long) {
        totalSize = contentLength
    }

    override fun update(totalBytes: Long, done: Boolean) {
        activity.findViewById<LinearLayout>(R.id.progressContainer).post(Runnable {
            if (done) {
                activity.findViewById<ProgressBar>(R.id.downloadProgressBar).progress = 100
                val tempPath = EnvironmentUtils.getMeetingCachePath(activity.getIContext())
                activity.openLocalFile(localFile, tempPath, fileTitle)
            } else {
                activity.findViewById<LinearLayout>(R.id.progressContainer).visibility = View.VISIBLE
                var currentPregress = activity.findViewById<ProgressBar>(R.id.downloadProgressBar).progress
                if (totalSize > 0) {
                    // For example, 250 of 1000 bytes gives 25. Multiplying before dividing avoids
                    // truncating to 0.
                    currentPregress = (totalBytes * 100 / totalSize).toInt()
                } else {
                    // With no known length, the bar grows by 5 per update. It stops at 100,
                    // because 95 + 5 is the last step allowed.
                    if (currentPregress <= 95) {
                        currentPregress = currentPregress + 5
                    }
                }
                activity.findViewById<ProgressBar>(R.id.downloadProgressBar).progress = currentPregress
            }
        })
    }

    override fun onError(msg: String) {
        // On failure the progress bar is hidden and the unknown-file panel is shown for the same
        // title.
        activity.findViewById<LinearLayout>(R.id.progressContainer).post(Runnable {
            activity.showToast(R.string.meeting_open_file_error)
            activity.findViewById<LinearLayout>(R.id.progressContainer).visibility = View.GONE
            activity.showUnknownFilePanel(fileTitle)
        })
    }

}
