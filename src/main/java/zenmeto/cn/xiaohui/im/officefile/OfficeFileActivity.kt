/*
 * Previews an office file attached to a chat message. onCreate loads the ChatHistory row named in
 * the intent and turns it into a message. It closes the screen with an error toast unless the
 * message carries file content with a URL. Files whose suffix is supported are previewed online
 * through OfficeFilePresenter, and others go to handleFile. The presenter reports back through the
 * View methods with progress, the downloaded path, web view content and the watermark. The
 * downloaded path is kept so that leaving can delete it, and a sync-delete event for the same
 * stanza prompts the user and then closes the screen.
 */
package zenmeto.cn.xiaohui.im.officefile

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.lanvalor.xhcommonlib.utils.getFileNameWithoutSuffix
import com.lanvalor.xhcommonlib.widget.Watermark

import java.io.File

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.event.SyncDeleteMessageEvent
import zenmeto.cn.xiaohui.cof.util.DateUtils
import zenmeto.cn.xiaohui.cof.util.FileUtil
import zenmeto.cn.xiaohui.helper.DialogHelper
import zenmeto.cn.xiaohui.im.AbstractFilePreviewActivity
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.SIMFileContent
import zenmeto.cn.xiaohui.im.officefile.download.FileOfficeUtil
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.ListUtils
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OfficeFileActivity : AbstractFilePreviewActivity(), OfficeFileProtocol.View {

    /**
     * Loaded in onCreate. It stays null when the id is missing or not found, and the delete
     * handler checks it before comparing stanza ids.
     */
    var chatHistory: ChatHistory? = null
    /**
     * Empty until onFinish stores the downloaded file's path; onBackPressed and closeActivity pass
     * it to FileOfficeUtil.deleteFile.
     */
    private var localFilePath: String = ""
    private var chattingRoomName: String? = null
    private var targetUserName: String? = null
    private var targetNickName: String? = null
    private var tailNumber: String? = null
    /**
     * Read from the IS_RECEIVE extra with a default of false; it decides whose name the type 1
     * watermark shows.
     */
    private var isReceive: Boolean = false
    private var tipTrueName: String? = null
    /**
     * Created in onCreate only once file content is found, so reading it earlier, for example from
     * download, throws because it is lateinit.
     */
    private lateinit var presenter: OfficeFilePresenter

    /**
     * Returns false when agentPath is null or empty, and otherwise whether a file exists at that
     * path.
     */
    private fun fileExists(): Boolean {
        val path = FileOfficeUtil.agentPath
        return if (TextUtils.isEmpty(path)) {
            false
        } else {
            File(path).exists()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MessageEventProcessor.getInstance().registerEventReceiver(this)
        val intent = intent
        val historyId = intent.getLongExtra("chatHistoryId", 0)
        tipTrueName = intent.getStringExtra("tip_content_a")
        // 0 is the getLongExtra default, so a missing extra and an explicit 0 both end here.
        if (historyId == 0L) {
            LogUtils.i(TAG, "empty history id")
            displayToast(getString(R.string.office_file_error))
            finish()
            return
        }
        chatHistory = IMChatDataDao.getInstance().getById(historyId)
        if (chatHistory == null) {
            LogUtils.i(TAG, "get null object from chat history database")
            displayToast(getString(R.string.office_file_error))
            finish()
            return
        }
        // FLAG_SECURE makes the system treat the window as secure, which blocks screenshots and
        // display on non-secure screens.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        officeFile = true
        val incomingMessage = XMPPMessageParser.transform(chatHistory!!)
        val messageContent = incomingMessage.content
        if (messageContent is SIMFileContent) {
            fileContent = messageContent
            chattingRoomName = intent.getStringExtra("chattingAtDomain")
            targetUserName = intent.getStringExtra("targetUserName")
            targetNickName = intent.getStringExtra("targetNickName")
            tailNumber = intent.getStringExtra("tail_num")
            isReceive = intent.getBooleanExtra("IS_RECEIVE", false)

            val fileName = fileContent?.getFileName()
            val fileSize = fileContent?.getSize()?.let { FileUtil.getFormatSize(it) }
            // Without a sender nickname only the formatted size is shown; otherwise the size is
            // followed by a fixed label and the nickname.
            val fileDescription = if (TextUtils.isEmpty(incomingMessage.targetUserNickName)) fileSize else fileSize + "来自 " + incomingMessage.targetUserNickName
            val fileCreatedTime = DateUtils.getDateTime(incomingMessage.createTime)
            LogUtils.i(TAG, "Office file preview.." + fileName
                    + "\nfileDescription:" + fileDescription
                    + " \nfileCreatedTime:" + fileCreatedTime
                    + " \nfileUrl:" + getFileUrl()
                    + "\nfilePrefix:" + getActualFileName()
                    + "\nfileSize:" + getFileSize()
                    + "\nmsgId:" + incomingMessage.messageId
                    + "\nmsgTarget:" + incomingMessage.targetAtDomain
            )

            displayFileName(fileName, fileDescription, fileCreatedTime)
            showBtnPreview(false)
            // fileContent was just assigned from messageContent, so on this path the presenter
            // always exists before the calls below use it.
            fileContent?.let { presenter = OfficeFilePresenter(this, it, this) }
            val fileUrl = fileContent?.getFileUrl()
            if (!TextUtils.isEmpty(fileUrl)) {
                // The suffix without its dot is looked up in fileTypeSupport, and a null file name
                // looks up null.
                val supportItem = fileTypeSupport.contains(if (fileName != null) getSuffixWithoutDot(fileName) else null)
                if (supportItem) {
                    // Supported types are previewed online and the open-with-other button is
                    // hidden; every other type goes to handleFile.
                    presenter.previewFileOnline(fileUrl!!)
                    btnOpenWithOther.visibility = View.GONE
                } else {
                    handleFile(fileName)
                }
                fileContainer.visibility = View.VISIBLE
            } else {
                displayToast(getString(R.string.office_file_error))
                finish()
            }
        } else {
            displayToast(getString(R.string.office_file_error))
            finish()
        }

    }


    /**
     * MAIN_ORDERED delivers on the main thread, queued after the posting call instead of run
     * inside it, so the dialog is built on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onSyncDeleteMessageEvent(syncDeleteMessageEvent: SyncDeleteMessageEvent) {
        if (!ListUtils.isEmpty(syncDeleteMessageEvent.getMessageList()) && chatHistory != null) {
            for (messageBase in syncDeleteMessageEvent.getMessageList()) {
                val stanzaId = messageBase.getMessageId()
                // Each deleted message's id is compared with this history's stanza id. A match
                // shows a dialog that touching outside cannot dismiss, and confirming it finishes
                // the activity.
                if (TextUtils.equals(stanzaId, chatHistory!!.getStanzaId())) {
                    syncDeleteDialog = DialogHelper.getHelper().showCommonIKnow(this, resources.getString(R.string.sync_del_msg_dialog_content_delete_tip_tx)
                    ) { finish() }
                    syncDeleteDialog.canceledOnTouchOutside(false)
                }
            }
        }
    }

    override fun getFileUrl(): String? {
        return fileContent?.getFileUrl()
    }

    override fun getActualFileName(): String {
        return fileContent?.getFileName()?.getFileNameWithoutSuffix() ?: ""
    }


    override fun getFileSize(): Long {
        // -1 signals that no file content is loaded.
        return fileContent?.getSize() ?: -1L
    }

    override fun getLocalPath(): String? {
        return FileOfficeUtil.agentPath
    }

    override fun isLocalFileExists(): Boolean {
        return fileExists()
    }

    override fun showProgress(progress: Int) {
        var progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.progress = progress
    }

    /**
     * Runs when the download completes: it keeps the path for later deletion, hides the progress
     * bar, marks the download finished and then displays the file.
     */
    override fun onFinish(path: String) {
        localFilePath = path
        displayToast(getString(R.string.office_file_download_finish))
        var progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.GONE
        downloadFinished(true)
        prepare2DisplayFile(false)
    }

    override fun showToastMsg(msg: String) {
        displayToast(msg)
    }

    override fun showWebViewShow(path: String) {
        flWebView.visibility = (View.VISIBLE)
        webView.loadUrl(path)
    }

    override fun showBtnPreview(isShow: Boolean) {
        btnPreView.visibility = (if (isShow) View.VISIBLE else View.GONE)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        LogUtils.i(TAG, "onBackPressed  : ")
        // Removes the downloaded copy when leaving by back; before onFinish the path is still
        // empty.
        FileOfficeUtil.deleteFile(localFilePath)

    }

    override fun closeActivity() {
        LogUtils.i(TAG, "dispatchKeyEvent  : ")
        FileOfficeUtil.deleteFile(localFilePath)
    }

    override fun preOnlineFailed() {
        displayToast(getString(R.string.office_file_error))
    }

    override fun fileShowWatermark() {
        val userService = UserService.getInstance()
        val simUser = userService.currentUser
        val isWatermarkOfficeFileDisplay = simUser.isWatermarkOfficeFileDisplay()
        if (isWatermarkOfficeFileDisplay) {
            // Prepends the hex alpha byte 1A so a six-digit RGB setting becomes an #AARRGGBB
            // string; if parseColor rejects it, the alpha_20_333333 resource is used instead.
            val isWatermarkOfficeFileColor = "#1A" + simUser.isWatermarkOfficeFileColor()
            val isWatermarkOfficeFiletype = simUser.isWatermarkOfficeFiletype()
            val isWatermarkOfficeFileMobile = simUser.isWatermarkOfficeFileMobile()
            val isWatermarkOfficeFileContent = simUser.isWatermarkOfficeFileContent()
            // Any type outside 1 to 4 leaves the text empty.
            var watermarkText: String? = ""
            // 1: nick name, 2: true name, 3: company name, 4: custom content
            when (isWatermarkOfficeFiletype) {
                // When receiving, the peer's nickname is used, otherwise the user's true name, and
                // the mobile flag appends tailNumber; for example, nickname X with tail 1234 gives
                // X1234.
                1 -> watermarkText = if (isWatermarkOfficeFileMobile) (if (isReceive) targetNickName + tailNumber else simUser.trueName + tailNumber) else if (isReceive) targetNickName else simUser.trueName
                // Appends the last four characters of the user's own mobile instead of tailNumber,
                // or the whole mobile if it is shorter.
                2 -> watermarkText = if (isWatermarkOfficeFileMobile) simUser.trueName + simUser.mobile.takeLast(4) else simUser.trueName
                3 -> watermarkText = simUser.companyName
                4 -> watermarkText = isWatermarkOfficeFileContent
            }
            var intArgb: Int
            try {
                intArgb = Color.parseColor(isWatermarkOfficeFileColor)
            } catch (e: IllegalArgumentException) {
                intArgb = resources.getColor(R.color.alpha_20_333333)
            }

            // Draws the text over the fl_WebView container in the parsed color.
            Watermark.getInstance().show(
                    this,
                    findViewById<FrameLayout>(R.id.fl_WebView),
                    watermarkText,
                    intArgb,
                    -40,
                    18
            )
        }
    }

    override fun download(prefix: String?, fileUrl: String?, breakPoints: Long, fileSize: Long) {
        // Starts the fetch by asking the presenter for a file key for the URL and then shows the
        // progress bar; fileUrl must not be null here.
        presenter.getFileKey(fileUrl!!)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
    }

    override fun onPause() {
        super.onPause()
        stopScreenShotListen()
    }


    companion object {

        const val TAG = "OfficeFileActivity"
    }
}
