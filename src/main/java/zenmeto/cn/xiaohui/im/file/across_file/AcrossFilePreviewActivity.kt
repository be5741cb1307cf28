/*
 * Shows a cross-domain file message from chat. onCreate loads the chat history row named by the
 * "chatHistoryId" extra, turns it into a message with AcrossFileContent, shows name, size, sender
 * and time, and creates the presenter. With no local copy on disk, supported types go to online
 * preview and others to handleFile. An existing local file goes straight to handleFile. The
 * presenter reports back through the View methods here. A finished download stores its path and
 * writes it to the database on an IO thread. The screen also listens for sync-delete events for
 * its own message.
 */
package zenmeto.cn.xiaohui.im.file.across_file

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar

import com.lanvalor.xhcommonlib.callback.OnItemClickCommonListener
import com.lanvalor.xhcommonlib.utils.getFileNameWithoutSuffix
import com.lanvalor.xhcommonlib.widget.BottomItemDialog

import java.io.File

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.event.SyncDeleteMessageEvent
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity
import zenmeto.cn.xiaohui.cof.util.DateUtils
import zenmeto.cn.xiaohui.cof.util.FileUtil
import zenmeto.cn.xiaohui.helper.DialogHelper
import zenmeto.cn.xiaohui.im.AbstractFilePreviewActivity
import zenmeto.cn.xiaohui.im.AcrossFileContent
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.utils.FileUtils
import zenmeto.cn.xiaohui.utils.ListUtils
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class AcrossFilePreviewActivity : AbstractFilePreviewActivity(), AcrossFileProtocol.View {

    companion object {

        const val TAG = "OfficeFileActivity"
        const val FILE_CONTENT = "FILE_CONTENT"
    }

    private var chatHistory: ChatHistory? = null
    /**
     * Empty means no local copy; onFinish replaces it with the downloaded file's path.
     */
    private var localFilePath: String = ""
    private var acrossFileContent: AcrossFileContent? = null
    /**
     * Assigned only in the AcrossFileContent branch of onCreate; download() before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: AcrossFileProtocol.Presenter

    override fun showCommonFileShare() {}
    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MessageEventProcessor.getInstance().registerEventReceiver(this)
        // 0 is the default for a missing extra, so it is treated as an error and the screen
        // closes.
        val historyId: Long = intent.getLongExtra("chatHistoryId", 0L)
        if (historyId == 0L) {
            LogUtils.i(TAG, "empty history id")
            displayToast(getString(R.string.office_file_error))
            finish()
            return
        }
        chatHistory = IMChatDataDao.getInstance().getById(historyId)
        // A missing row shows a toast and finishes; the return ends onCreate before any use of
        // chatHistory!!.
        chatHistory ?: run {
            LogUtils.i(TAG, "get null object from chat history database")
            displayToast(getString(R.string.office_file_error))
            finish()
            return
        }
        // FLAG_SECURE also blanks this window in recent-app thumbnails.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)  //禁止截屏
        isAcrossFile = true
        var message = XMPPMessageParser.transform(chatHistory!!)
        // The nullable cast throws ClassCastException for non-null content of another type, so the
        // check below only catches null content.
        acrossFileContent = (message.content as AcrossFileContent?)
        localFilePath = acrossFileContent?.localPath ?: ""
        if (acrossFileContent is AcrossFileContent) {
            val fileName = acrossFileContent!!.fileName
            // Stays null when fileSize is null; otherwise the formatted size, with the sender's
            // nickname appended below when present.
            var fileDescription: String? = acrossFileContent?.fileSize?.let { FileUtil.getFormatSize(it) }
            if (!TextUtils.isEmpty(message.targetUserNickName)) {
                fileDescription += "来自 " + message.targetUserNickName
            }

            val fileCreatedTime = DateUtils.getDateTime(message.createTime)
            LogUtils.i(TAG, "Office file preview.." + fileName + "\nfileDescription:" + fileDescription + " \nfileCreatedTime:" + fileCreatedTime + " \nfileUrl:" + getFileUrl()
                    + "\nfilePrefix:" + getActualFileName() + "\nfileSize:" + getFileSize() + "\nmsgId:" + message.messageId + "\nmsgTarget:" + message.targetAtDomain)
            displayFileName(fileName, fileDescription, fileCreatedTime)
            presenter = AcrossFilePresenter(this, acrossFileContent!!, this)

            // Checks the file on disk, unlike isLocalFileExists, which only checks that a path is
            // recorded.
            if (!fileExists()) {
                // fileContent comes from the base class; when its fileUrl is null, neither preview
                // nor handleFile runs, but the progress bar is still shown.
                val fileUrl = fileContent?.fileUrl
                fileUrl?.let {
                    // Compares the name's suffix without the dot, e.g. "report.docx" gives "docx",
                    // against the base class's supported types.
                    if (fileTypeSupport.contains(fileName?.getSuffixWithoutDot())) {//若为在线预览类型的文件
                        presenter.previewFileOnline(fileUrl)
                    } else {
                        handleFile(fileName)
                    }
                }
                val progressBar: ProgressBar = findViewById(R.id.progressBar)
                progressBar.visibility = View.VISIBLE
            } else {

                handleFile(fileName)
            }
        } else {
            displayToast(getString(R.string.office_file_error))
            finish()
        }
    }
    /**
     * Delivered on the main thread in posting order, so the dialog can be shown here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onSyncDeleteMessageEvent(event: SyncDeleteMessageEvent) {

        if (ListUtils.isEmpty(event.messageList) || null == chatHistory)
            return
        event.messageList.forEach { abstractIMMessage ->
            val messageId = abstractIMMessage.messageId
            // A deleted message matches this screen when its messageId equals the history row's
            // stanzaId.
            if (TextUtils.equals(messageId, chatHistory?.stanzaId)) {
                // Confirming the dialog finishes the activity; a touch outside cannot dismiss it.
                syncDeleteDialog = DialogHelper.getHelper().showCommonIKnow(this, this.resources.getString(R.string.sync_del_msg_dialog_content_delete_tip_tx)
                ) { finish() }
                syncDeleteDialog.canceledOnTouchOutside(false)
            }
        }
    }


    /**
     * Empty when there is no content or no file name.
     */
    override fun getActualFileName(): String = acrossFileContent?.fileName?.getFileNameWithoutSuffix()
            ?: ""

    /**
     * Returns the local path, not a remote URL; the base class reads it through this method.
     */
    override fun getFileUrl(): String? {
        return localFilePath
    }

    override fun getFileSize(): Long {
        // -1 means the content or its size is unknown.
        return acrossFileContent?.fileSize ?: -1L
    }

    override fun getLocalPath(): String? {
        return localFilePath
    }

    override fun isLocalFileExists(): Boolean {
        // True for any recorded path, even if the file has since been removed from disk.
        return !TextUtils.isEmpty(localFilePath)
    }

    private fun fileExists(): Boolean {
        if (TextUtils.isEmpty(localFilePath)) {
            return false
        }
        val file = File(localFilePath)
        return file.exists()
    }

    /**
     * The arguments are ignored; the presenter builds the request from its own AcrossFileContent.
     */
    override fun download(prefix: String?, fileUrl: String?, breakPoints: Long, fileSize: Long) {
        presenter.downloadFile()
    }

    override fun showProgress(progress: Int) {
        val progressBar: ProgressBar = findViewById(R.id.progressBar)
        progressBar.progress = progress
    }

    /**
     * The path is stored before the IO task runs, and the task reads the field when it executes.
     */
    override fun onFinish(path: String) {
        downloadFinished(true)
        localFilePath = path
        displayToast(getString(R.string.office_file_download_finish))
        val progressBar: ProgressBar = findViewById(R.id.progressBar)
        progressBar.visibility = View.GONE
        ThreadPoolUtils.executeOnIo(Runnable {
            acrossFileContent?.updateIntoDb(localFilePath)
        })
    }

    override fun showToastMsg(msg: String) {
        displayToast(msg)
    }

    override fun onPause() {
        super.onPause()
        stopScreenShotListen()
    }

    private fun initShowCommonShareDialog() {
        // Item positions follow this list order: 0 forwards the chat history row, 1 hands the
        // local path to another app.
        val list: ArrayList<String> = ArrayList()
        list.add(getString(R.string.user_im_forward))
        list.add(getString(R.string.open_with_other_application))
        var bottomItemDialog = BottomItemDialog.newInstance(list)
        bottomItemDialog.onItemClickCommonListener = (
                object : OnItemClickCommonListener<String> {
                    override fun onClick(item: String?, pos: Int) {
                        when (pos) {
                            0 -> {//转发
                                chatHistory?.let {
                                    val messageList = ArrayList<ChatHistory>()
                                    messageList.add(it)

                                    ShareConversationListActivity.startFromChat(this@AcrossFilePreviewActivity, messageList, 3, true)
                                }
                            }
                            1 -> {//用其他应用打开
                                FileUtils.shareWithOtherApp(this@AcrossFilePreviewActivity, getLocalPath())
                            }

                        }

                    }
                })
        bottomItemDialog.show(supportFragmentManager, "")

    }

    override fun showWebViewShow(path: String) {
        // Shows the web view container and hides the local file container, so only one of them is
        // visible.
        flWebView.visibility = View.VISIBLE
        fileContainer.visibility = View.GONE
        webView.loadUrl(path)
    }

    override fun showBtnPreview(isShow: Boolean) {
        btnPreView.visibility = if (isShow) View.VISIBLE else View.GONE
    }
}
