/*
 * Marks MIUI screen recordings in DCIM/ScreenRecorder on external storage as handled by adding an
 * underscore before each file's extension. If at least one file was renamed, it broadcasts a
 * media-scan request for the directory so MediaStore refreshes. execRecordVideo returns whether
 * any rename was attempted.
 */
package com.lanvalor.xhcommonlib.recordhandle

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import zenmeto.cn.xiaohui.log.LogUtils
import java.io.File

/**
 * 小米录屏文件处理
 */
class XiaoMiRecordVideoHandle : RecordVideoHandle {
    override fun execRecordVideo(context: Context): Boolean {
        val path = Environment.getExternalStorageDirectory().absolutePath + XiaoMIRecordPath
        val sussess = handleRecordVideo(path)
        if (sussess) {
            scanFileAsync(context, path)
        }
        return sussess
    }

    /**
     * 处理录屏数据
     *
     * @param path 路径
     */
    private fun handleRecordVideo(path: String): Boolean {
        var success = false
        val file = File(path)
        val files = file.listFiles()
        // listFiles returns null when the path is missing or is not a directory, not only when it
        // is empty.
        if (files == null) {
            LogUtils.v(TAG, "directory is empty")
            return false
        }
        var counts = 0
        for (tmpFile: File? in files) {
            if (tmpFile!!.isFile) {
                val fileName = tmpFile.name
                // Files without a dot are skipped. For example, "rec.mp4" gives fileType ".mp4"
                // and becomes "rec_.mp4"; on the next run it ends with "_.mp4" and is left alone.
                if (fileName.lastIndexOf('.') > -1) {
                    val fileType = fileName.substring(fileName.lastIndexOf('.'))
                    //通过文件末尾是否有下滑线，判断是小米原有的录屏文件，还是已经处理过的文件
                    if (!fileName.endsWith("_$fileType")) {
                        counts++
                        val newPath = tmpFile.parent + File.separator + fileName.substring(0, fileName.lastIndexOf('.')) + "_" + fileType
                        tmpFile.renameTo(File(newPath))
                    }
                }
            }
        }
        // counts records rename attempts; the result of renameTo is not checked.
        if (counts > 0) {
            success = true
        }
        return success
    }

    /**
     * 通知系统扫描录屏文件，刷新MediaStore媒体库
     *
     * @param filePath 录屏文件路径
     */
    private fun scanFileAsync(context: Context, filePath: String?) {
        if (!TextUtils.isEmpty(filePath)) {
            // The intent carries the directory's file URI, not the URIs of the single renamed
            // files.
            val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val file = File(filePath)
            val uri = Uri.fromFile(file)
            scanIntent.data = uri
            context.sendBroadcast(scanIntent)
        }
    }

    companion object {
        const val TAG = "XiaoMiRecordVideoHandle"
        const val XiaoMIRecordPath = "/DCIM/ScreenRecorder"
    }
}
