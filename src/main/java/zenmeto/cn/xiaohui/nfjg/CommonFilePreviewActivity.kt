/*
 * Shows one file for preview with screenshots blocked, using intent extras to decide whether the
 * file is already on disk or must come through the base class's download. onCreate reads
 * "filePath" into fileUrl and "fileName" into the display name. When no name is passed and fileUrl
 * names an existing regular file, it records localFilePath. The path, existence, size and name
 * overrides read localFilePath first, then fall back to the downloading file or fileUrl. Watermark
 * text and colour come from the current user's settings.
 */
package zenmeto.cn.xiaohui.nfjg

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.widget.Watermark

import java.io.File

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AbstractFilePreviewActivity
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse

@Route(path = "/nfjg/CommonFilePreviewActivity")
class CommonFilePreviewActivity : AbstractFilePreviewActivity() {
    /**
     * Set only in onCreate, after fileUrl was checked to be an existing regular file; while empty,
     * the getters fall back to the download.
     */
    private var localFilePath = ""
    private var localFileName = ""
    private var actualFileName = ""
    private var fileUrl: String? = null

    companion object {
        private val TAG = CommonFilePreviewActivity::class.java.simpleName
    }

    override fun canShareFile(): Boolean {
        return false
    }

    override fun getLocalPath(): String {
        // An empty localFilePath means no local file was found at creation, so the path of the
        // file being downloaded is used, or "" when there is none.
        return if (TextUtils.isEmpty(localFilePath)) getDownloadingFile() ?: "" else localFilePath
    }

    override fun isLocalFileExists(): Boolean {
        // A non-empty localFilePath counts as existing without touching the disk again, because
        // onCreate set it only after exists() and isFile passed.
        return if (TextUtils.isEmpty(localFilePath)) {
            val filePath = getDownloadingFile() ?: ""
            if (TextUtils.isEmpty(filePath)) {
                false
            } else {
                val file = File(filePath)
                file.absoluteFile.exists()
            }
        } else {
            true
        }
    }

    private fun fileExists(): Boolean {
        if (TextUtils.isEmpty(localFilePath)) {
            // Unlike isLocalFileExists, this treats fileUrl itself as a filesystem path and
            // requires it to be a regular file.
            val file = fileUrl?.let { File(it) }
            if (file?.exists() == true && file.isFile) {
                return true
            }
        } else {
            val file = File(localFilePath)
            return file.exists()
        }
        return false
    }

    override fun getFileUrl(): String {
        return if (TextUtils.isEmpty(fileUrl)) "" else fileUrl!!
    }

    override fun getFileSize(): Long {
        // fileUrl is read as a local path; -1 comes back when it is empty or nothing exists there,
        // as with a remote URL.
        if (!TextUtils.isEmpty(fileUrl)) {
            val file = File(fileUrl!!)
            if (file.exists()) {
                return file.length()
            }
        }
        return -1L
    }

    override fun getActualFileName(): String {
        return if (TextUtils.isEmpty(localFileName)) actualFileName else localFileName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openFileAfterDownloadImmediately = false // 下载后自动全屏打开文件
        val intent = intent
        fileUrl = intent.getStringExtra("filePath")

        // 获取文件名：优先使用传入的文件名，否则使用本地文件路径的文件名
        var fileName: String? = ""
        // A passed "fileName" extra wins and skips the disk check, so localFilePath stays empty
        // even if fileUrl exists locally.
        val filePath = intent.getStringExtra("fileName")
        if (filePath != null) {
            fileName = filePath
        } else if (fileUrl != null) {
            val file = File(fileUrl!!)
            if (file.exists() && file.isFile) {
                localFilePath = file.absolutePath
                fileName = file.name
            }
        }
        if (fileName == null) {
            fileName = ""
        }
        // 设置当前页面禁止截屏
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        // Stored before handleFile runs so that getActualFileName has a value from then on.
        actualFileName = fileName
        displayFileName(fileName ?: "未知")
        handleFile(fileName)
    }


    override fun downloadFinished(isSuccess: Boolean) {
        super.downloadFinished(isSuccess)
        LogUtils.v("[file preview]", "downloadFinished, isSuccess: $isSuccess")
    }

    override fun onPause() {
        super.onPause()
        // Screenshot listening stops whenever the activity leaves the foreground.
        stopScreenShotListen()
    }

    override fun fileShowWatermark() {
        val currentUser = UserService.getInstance().currentUser
        val watermarkSwitch = currentUser.isWatermarkCommonFileDisplay
        if (watermarkSwitch) {
            // Prefixes the configured colour with alpha 1A in #AARRGGBB form, e.g. "FF0000"
            // becomes "#1AFF0000"; an invalid value makes parseColor throw and the fallback colour
            // is used.
            val watermarkColor = "#1A" + currentUser.isWatermarkCommonFileColor
            val content = currentUser.isWatermarkCommonFiletype
            val watermarkShowPhone = currentUser.isWatermarkCommonFileMobile
            val customizeValue = currentUser.isWatermarkCommonFileContent
            // Type 1 gives the name plus the full mobile if enabled, 2 the name plus the last four
            // mobile digits, 3 the company name, 4 the custom text, and any other value an empty
            // string.
            val waterMarkStr = when (content) {
                1 -> {
                    if (watermarkShowPhone) {
                        currentUser.trueName + currentUser.mobile
                    } else {
                        currentUser.trueName
                    }
                }
                2 -> {
                    if (watermarkShowPhone) {
                        currentUser.trueName + currentUser.mobile.takeLast(4)
                    } else {
                        currentUser.trueName
                    }
                }
                3 -> {
                    currentUser.companyName
                }
                4 -> {
                    customizeValue
                }
                else -> ""
            }

            val colorInt = try {
                Color.parseColor(watermarkColor)
            } catch (e: IllegalArgumentException) {
                resources.getColor(R.color.alpha_20_333333)
            }

            // Drawn over the fl_WebView container so it overlays the web preview.
            Watermark.getInstance().show(this, findViewById<FrameLayout>(R.id.fl_WebView), waterMarkStr, colorInt, -40, 18)
        }
    }

    private fun previewFileOnline(fileUrl: String) {
        val uri = Uri.parse(fileUrl)
        val indexOfFile = fileUrl.indexOf("chat/").coerceAtLeast(0)
        val newUrl = fileUrl.removeRange(0, indexOfFile).toString()
        val officeUrl = ChatServerService.getInstance().currentChatServer?.officeAgentApi?: ""
        // Prefers the current chat server's officeAgentApi, then the server matching the user's
        // chatServerId, and otherwise "".
        val url = officeUrl.ifEmpty { ChatServerService.getInstance().getChatServer(UserService.getInstance().currentUser.chatServerId)?.officeAgentApi?:"" }
        ChatServerRequest.build(url)
            .url("/office/agent/file/preview")
            .param(
                "path",
                uri.scheme.toString() + "://" + uri.authority + "/chat/" + "file/preview?" + "file_path=" + newUrl
            )
            .success { response: JsonRestResponse ->
                showWebViewShow(response.optString("previewUrl"))
            }.fail { response: JsonRestResponse ->
                val message = response.message()
                println(message)
                showToast(response.message())
            }.post()

    }

    private fun showWebViewShow(path: String) {
        // The container is made visible before loading so the returned preview page shows.
        flWebView.visibility = View.VISIBLE
        webView.loadUrl(path)
    }


}
