package zenmeto.cn.xiaohui.im

import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.blankj.utilcode.util.TimeUtils
import com.lanvalor.xhcommonlib.widget.dialog.CommonOkayDialog
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.downloader.ProgressDownloader
import zenmeto.cn.xiaohui.downloader.ProgressResponseBody
import zenmeto.cn.xiaohui.gongfu.utils.FileAESLock
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl
import zenmeto.cn.xiaohui.im.SIMFileContent
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.FileUtils
import zenmeto.cn.xiaohui.utils.XiaohuiFolder
import zenmeto.com.xhbizlib.utils.PhotoViewPro
import java.io.File

/**
 * The base of the file preview screens (chat files, files across domains, office files). It shows
 * the file's name, size and time, and then either an online preview (the subclass loads it into
 * webView) or the file itself: a file not yet on the device is downloaded on request, resuming a
 * partial download, with its progress shown; a downloaded picture is shown, any other file can be
 * opened with another app. Screenshots taken while a file is shown are reported.
 */
abstract class AbstractFilePreviewActivity : BaseNeedLoginBizActivity() {

    // Bound by AbstractFilePreviewActivity_ViewBinding.
    lateinit var btnPreView: Button
    lateinit var fileContainer: RelativeLayout
    lateinit var fl_notice: FrameLayout
    lateinit var tv_notice_fileName: TextView
    lateinit var tvUserName: TextView
    lateinit var tvDate: TextView
    lateinit var tvSize: TextView
    lateinit var tvStatus: TextView
    lateinit var btnStatus: Button
    lateinit var notice_progressBar: ProgressBar
    lateinit var iv_notice_fileTypeIcon: ImageView
    lateinit var btnOpenWithOther2: Button
    lateinit var flWebView: FrameLayout
    lateinit var ivSubAction: ImageView
    lateinit var rlPreviewContainer: RelativeLayout
    lateinit var titleTxt: TextView
    lateinit var ivFileTypeIcon: ImageView
    lateinit var tvFileName: TextView
    lateinit var tvFileDescription: TextView
    lateinit var tvFileTime: TextView
    lateinit var btnOpenWithOther: Button
    lateinit var divider: View
    lateinit var progressBar: ProgressBar
    lateinit var webView: WebView
    lateinit var photoViewPro: PhotoViewPro

    /**
     * The file message shown, when the screen shows one.
     */
    @JvmField
    var fileContent: SIMFileContent? = null
    lateinit var syncDeleteDialog: CommonOkayDialog

    /**
     * Open the file with another app as soon as its download finishes.
     */
    @JvmField
    var openFileAfterDownloadImmediately = true

    /**
     * An office file or a file across domains: the subclass downloads and shows it itself.
     */
    @JvmField
    var officeFile = false

    @JvmField
    var isAcrossFile = false

    private var unbinder: Unbinder? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private var screenShotObserver: ContentObserver? = null

    abstract fun getFileUrl(): String?

    abstract fun getFileSize(): Long

    /**
     * The file's name without its suffix.
     */
    abstract fun getActualFileName(): String

    /**
     * Where the downloaded file is, or null.
     */
    abstract fun getLocalPath(): String?

    abstract fun isLocalFileExists(): Boolean

    open fun canShareFile(): Boolean = false

    open fun share() {}

    open fun showCommonFileShare() {}

    /**
     * Puts the user's watermark over the shown file, when the company asks for one.
     */
    open fun fileShowWatermark() {}

    /**
     * Called when the title bar's back closes the screen.
     */
    open fun closeActivity() {}

    /**
     * The download is about to receive contentLength bytes.
     */
    open fun onPreExecute(contentLength: Long) {
        progressBar.max = (contentLength / 1024).toInt()
    }

    open fun downloadFinished(isSuccess: Boolean) {
        progressBar.visibility = View.GONE
        if (isSuccess) {
            if (!officeFile && !isAcrossFile) prepare2DisplayFile(openFileAfterDownloadImmediately)
        } else {
            btnPreView.visibility = View.VISIBLE
            displayToast(getString(R.string.net_error_new))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_preview)
        unbinder = ButterKnife.bind(this)
        fl_notice.visibility = View.GONE
        flWebView.visibility = View.GONE
        photoViewPro.visibility = View.GONE
        btnPreView.visibility = View.GONE
        btnOpenWithOther.visibility = View.GONE
        progressBar.visibility = View.GONE
        ivSubAction.visibility = if (canShareFile()) View.VISIBLE else View.GONE
        ivSubAction.setOnClickListener { showCommonFileShare() }
    }

    override fun onResume() {
        super.onResume()
        startScreenShotListen()
    }

    override fun onStop() {
        super.onStop()
        stopScreenShotListen()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopScreenShotListen()
        mainHandler.removeCallbacksAndMessages(null)
        unbinder?.unbind()
    }

    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.btnPreview -> startDownload()
            R.id.btnOpenWithOther, R.id.btnOpenWithOther2 -> FileUtils.shareWithOtherApp(this, getLocalPath())
            me.jessyan.art.R.id.llBack -> {
                closeActivity()
                finish()
            }
        }
    }

    fun displayFileName(fileName: String?, fileDescription: String? = null, fileTime: String? = null) {
        titleTxt.text = fileName
        tvFileName.text = fileName
        tvFileDescription.text = fileDescription ?: ""
        tvFileTime.text = fileTime ?: ""
    }

    /**
     * A file that is not previewed online: shown when it is on the device, else offered for
     * download.
     */
    fun handleFile(fileName: String?) {
        if (isLocalFileExists()) {
            prepare2DisplayFile(false)
        } else {
            btnPreView.visibility = View.VISIBLE
        }
    }

    /**
     * Shows a downloaded file: a picture in the viewer, any other file through the "open with"
     * button, or opened at once. It is opened through FileAESLock, so that a locked (office-cloud)
     * file shows as well; other apps are handed the file as the phone keeps it.
     */
    fun prepare2DisplayFile(openImmediately: Boolean) {
        val local = getLocalPath() ?: return
        btnPreView.visibility = View.GONE
        FileAESLock.open(File(local)) { shown ->
            if (!isDestroyed) display(shown.absolutePath, openImmediately)
        }
    }

    private fun display(path: String, openImmediately: Boolean) {
        if (isImage(path)) {
            photoViewPro.visibility = View.VISIBLE
            photoViewPro.setImage(path)
        } else {
            btnOpenWithOther.visibility = View.VISIBLE
            if (openImmediately) {
                FileUtils.shareWithOtherApp(this, getLocalPath())
            }
        }
        fileShowWatermark()
    }

    private fun isImage(path: String): Boolean {
        val lower = path.lowercase()
        return IMAGE_SUFFIXES.any { lower.endsWith(it) }
    }

    /**
     * Where the file is downloaded to: the app's files folder, under the file's name.
     */
    fun getDownloadingFile(): String? {
        val url = getFileUrl() ?: return null
        val dir = File(getExternalFilesDir(null), XiaohuiFolder.FILES.name)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val suffix = url.substringAfterLast('/').substringAfterLast('.', "").substringBefore('?')
        val name = getActualFileName().ifEmpty { url.hashCode().toString() }
        return File(dir, if (suffix.isEmpty()) name else "$name.$suffix").absolutePath
    }

    /**
     * The bytes of url already downloaded, to resume from, or null when none are.
     */
    fun getBreakPoint(url: String): Long? {
        if (url != getFileUrl()) {
            return null
        }
        val file = File(getDownloadingFile() ?: return null)
        return if (file.exists() && file.length() > 0 && file.length() < getFileSize()) file.length() else null
    }

    private fun startDownload() {
        btnPreView.visibility = View.GONE
        val url = getFileUrl()
        download(getActualFileName(), url, url?.let { getBreakPoint(it) } ?: 0L, getFileSize())
    }

    /**
     * Downloads fileUrl to getDownloadingFile(), from breakPoints on when part of it is there.
     */
    open fun download(prefix: String?, fileUrl: String?, breakPoints: Long, fileSize: Long) {
        val url = fileUrl ?: return
        val target = getDownloadingFile() ?: return
        progressBar.visibility = View.VISIBLE
        ProgressDownloader(this, null, url, breakPoints, File(target), object : ProgressResponseBody.ProgressListener {
            override fun onPreExecute(contentLength: Long) {
                mainHandler.post { this@AbstractFilePreviewActivity.onPreExecute(contentLength) }
            }

            override fun update(totalBytes: Long, done: Boolean) {
                mainHandler.post {
                    progressBar.progress = (totalBytes / 1024).toInt()
                    if (done) downloadFinished(true)
                }
            }

            override fun onError(msg: String) {
                LogUtils.e(TAG, msg)
                mainHandler.post { downloadFinished(false) }
            }
        }).download(breakPoints)
    }

    private fun startScreenShotListen() {
        if (screenShotObserver != null) {
            return
        }
        val observer = object : ContentObserver(mainHandler) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                if (uri != null && isScreenShot(uri)) {
                    IntegralToolRouteServiceImpl.newInstance().portUserScreenShot(SCREENSHOT_TYPE_FILE, titleTxt.text.toString(), TimeUtils.getNowString())
                }
            }
        }
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer)
        screenShotObserver = observer
    }

    fun stopScreenShotListen() {
        screenShotObserver?.let { contentResolver.unregisterContentObserver(it) }
        screenShotObserver = null
    }

    private fun isScreenShot(uri: Uri): Boolean = try {
        contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DISPLAY_NAME), null, null, null)?.use { cursor ->
            cursor.moveToFirst() && cursor.getString(0)?.lowercase()?.contains("screenshot") == true
        } ?: false
    } catch (e: Exception) {
        LogUtils.e(TAG, e)
        false
    }

    companion object {
        private const val TAG = "AbstractFilePreviewActivity"
        private const val SCREENSHOT_TYPE_FILE = 3
        private val IMAGE_SUFFIXES = listOf(".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp")

        /**
         * The suffixes the office agent previews online, as the server lists them.
         */
        @JvmField
        var fileTypeSupport: List<String> = emptyList()

        /**
         * The file name's suffix after its last dot, as fileTypeSupport lists suffixes ("" when
         * the name has no dot).
         */
        @JvmName("suffixWithoutDot")
        fun String.getSuffixWithoutDot(): String = substringAfterLast('.', "")

        fun getSuffixWithoutDot(fileName: String): String = fileName.getSuffixWithoutDot()
    }
}
