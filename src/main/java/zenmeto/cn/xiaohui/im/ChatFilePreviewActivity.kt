/*
 * Shows the file attached to one chat message. onCreate loads the ChatHistory row named in the
 * intent, parses it, and for a SIMFileContent fills the header, then either asks the office agent
 * server for an online preview URL (supported suffixes) or passes the file to the inherited
 * handleFile. The download callback overrides size the progress bar in KiB, encrypt finished
 * office-cloud files, record the local path and, for received files, send the sender a one-time
 * "downloaded" tip. fileContent and chatHistory are set in onCreate and read by every later
 * callback. A subscribed event closes the screen when the shown message is deleted elsewhere.
 */
package zenmeto.cn.xiaohui.im

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import com.lanvalor.xhcommonlib.callback.OnItemClickCommonListener
import com.lanvalor.xhcommonlib.utils.Log
import com.lanvalor.xhcommonlib.utils.getFileNameWithoutSuffix
import com.lanvalor.xhcommonlib.widget.BottomItemDialog
import com.lanvalor.xhcommonlib.widget.Watermark
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.event.SyncDeleteMessageEvent
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity
import zenmeto.cn.xiaohui.cof.util.DateUtils
import zenmeto.cn.xiaohui.cof.util.FileUtil
import zenmeto.cn.xiaohui.gongfu.utils.FileAESLock
import zenmeto.cn.xiaohui.helper.DialogHelper
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.FileUtils
import zenmeto.cn.xiaohui.utils.ListUtils
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

class ChatFilePreviewActivity : AbstractFilePreviewActivity() {

    /**
     * Row loaded in onCreate. Matched against sync-delete events and forwarded by the bottom-sheet
     * forward option.
     */
    var chatHistory: ChatHistory? = null

    /**
     * Ensures the download tip is sent at most once per activity instance, even if
     * downloadFinished reports success more than once.
     */
    private var hasSuccessOnce: Boolean = false
    /**
     * From IS_RECEIVE, default false. True means the file came from another user. This decides
     * whether a tip is sent and whose name type-1 watermarks use.
     */
    private var isReceive: Boolean = false
    private var chattingRoomName: String? = null
    private var targetUserName: String? = null
    private var targetNickName: String? = null
    private var tailNumber: String? = null
    private var tipTrueName: String? = null
    private var groupRickName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MessageEventProcessor.getInstance().registerEventReceiver(this)
        val intent = intent

        // A missing extra yields the default 0, so 0 is treated as "no id" and the screen closes
        // at once.
        val chatHistoryId = intent.getLongExtra(HISTORY_ID, 0)
        tipTrueName = intent.getStringExtra(TIP_CONTENT_A_NAME)
        if (chatHistoryId == 0L) {
            displayToast("预览文件错误")
            finish()
            return
        }
        chatHistory = IMChatDataDao.getInstance().getById(chatHistoryId)

        val chatHistoryLocal = this.chatHistory
        if (chatHistoryLocal == null) {
            displayToast("预览文件错误")
            finish()
            return
        }
        // Screens holding a valid history get FLAG_SECURE, which keeps the content out of
        // screenshots and recent-app thumbnails.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        val message = XMPPMessageParser.transform(chatHistoryLocal)

        // The parsed message is asserted non-null. Its content picks the branch: SIMFileContent is
        // previewed, AcrossFileContent falls through with fileContent left unset, and any other
        // type closes the screen.
        val any = message!!.content
        if (any is SIMFileContent) {
            fileContent = any
            chattingRoomName = intent.getStringExtra(CHATTING_ROOMNAME)
            targetUserName = intent.getStringExtra(TARGET_USERNAME)
            targetNickName = intent.getStringExtra(TARGET_NICKNAME)
            tailNumber = intent.getStringExtra("tail_num")
            groupRickName = intent.getStringExtra(GROUP_RICKNAME)
            isReceive = intent.getBooleanExtra(IS_RECEIVE, false)
            val fileName = fileContent?.fileName
            // A null size formats as 0.0. The sender's nickname is appended only when non-empty.
            var fileDescription = FileUtil.getFormatSize(fileContent?.size?.toDouble()
                    ?: 0.0)
            if (!TextUtils.isEmpty(message.targetUserNickName)) {
                fileDescription += "来自 " + message.targetUserNickName
            }
            val fileCreatedTime = DateUtils.getDateTime(message.createTime)  //获取创建的时间
            displayFileName(fileName, fileDescription, fileCreatedTime)

            val fileUrl = fileContent?.fileUrl
            if (!TextUtils.isEmpty(fileUrl)) {
                // A null fileName gives a null suffix, which fails the check, so such files go to
                // handleFile.
                if (AbstractFilePreviewActivity.fileTypeSupport.contains(fileName?.getSuffixWithoutDot())) {
                    showLoadingDialog(false)
                    previewFileOnline(fileUrl!!)
                    // Online previews are shown in the web view, so "open with other" is hidden.
                    btnOpenWithOther.visibility = View.GONE
                } else {
                    handleFile(fileName)
                }

                fileContainer.visibility = View.VISIBLE
            } else {
                displayToast(getString(R.string.office_file_error))
                finish()
            }
        } else if (any !is AcrossFileContent) {
            displayToast(getString(R.string.office_file_error))
            finish()
        }

        // An already recorded localPath means the file was downloaded before, so the bar is shown
        // full.
        fileContent?.let {
            if (!TextUtils.isEmpty(it.localPath)) {
                progressBar.progress = progressBar.max
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onSyncDeleteMessageEvent(event: SyncDeleteMessageEvent) {
        // Each deleted message id is compared with this history's stanzaId. A match shows a dialog
        // that outside touches cannot dismiss, and its confirm finishes the activity. Several
        // matching entries show the dialog once per match.
        if (!ListUtils.isEmpty(event.messageList) && chatHistory != null) {
            event.messageList.forEach {
                if (TextUtils.equals(it.messageId, chatHistory!!.stanzaId)) {
                    syncDeleteDialog = DialogHelper.getHelper().showCommonIKnow(this@ChatFilePreviewActivity,
                            resources.getString(R.string.sync_del_msg_dialog_content_delete_tip_tx)) {
                        this@ChatFilePreviewActivity.finish()
                    }
                    syncDeleteDialog.canceledOnTouchOutside(false)
                }
            }
        }
    }

    override fun canShareFile(): Boolean {
        return true
    }

    /**
     * Reloads the row by fileContent's chatHistoryId instead of reusing chatHistory. Nothing
     * starts if the id is null or the row is gone. The forward screen uses request code 3.
     */
    override fun share() {
        val intent = Intent(this, ShareConversationListActivity::class.java)
        val chatHistoryId = fileContent?.chatHistoryId
        val imChatData = IMChatDataDao.getInstance()
        val arrayChatHistory = ArrayList<ChatHistory>()
        val chatHistory = imChatData.getById(chatHistoryId)
        if (null != chatHistory) {
            arrayChatHistory.add(chatHistory)
            val bundle = Bundle()
            bundle.putSerializable("chatHistory", arrayChatHistory)
            intent.putExtra("bundle", bundle)
            intent.putExtra("isFromForwarding", true)
            startActivityForResult(intent, 3)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The download item only reports where the file already is. It starts no download and
        // always consumes the click.
        if (item.itemId == R.id.download_file) {
            if (isLocalFileExists()) {
                displayToast("文件已保存至${fileContent?.localPath}目录")
            }
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Prefers the recorded localPath and falls back to the inherited in-progress download file.
     */
    override fun getLocalPath(): String? {
        return fileContent?.localPath ?: getDownloadingFile()
    }

    private fun fileExists(): Boolean {
        val path = getLocalPath()
        if (TextUtils.isEmpty(path)) {
            return false
        }
        val file = File(path!!)
        return file.exists()
    }

    /**
     * Missing paths become "", so they fail the emptiness test. The result is true when either
     * path exists on disk.
     */
    override fun isLocalFileExists(): Boolean {
        val filePath = getLocalPath() ?: ""
        val downloadingFilePath = getDownloadingFile() ?: ""

        return (!TextUtils.isEmpty(filePath) && File(filePath).exists()) || (!TextUtils.isEmpty(downloadingFilePath) && File(downloadingFilePath).absoluteFile.exists())
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onPreExecute(contentLength: Long) {
        getFileUrl()?.let {
            if (!TextUtils.isEmpty(it)) {
                val breakPoint = getBreakPoint(it)
                if (breakPoint != null) {
                    progressBar.max = ((breakPoint + contentLength) / 1024).toInt()
                } else {
                    progressBar.max = (contentLength / 1024).toInt()
                }
            }
        }
        showLoadingDialog(false)
    }

    /**
     * On success, non-.html office-cloud files are encrypted with FileAESLock, and the loading
     * dialog closes in its callback. Other files close it at once. updateIntoDb records the path
     * without waiting for encryption.
     */
    override fun downloadFinished(isSuccess: Boolean) {
        super.downloadFinished(isSuccess)
        if (isSuccess) {
            // Assumes a downloading file path is present whenever isSuccess is true.
            getDownloadingFile()!!.let {
                val isOfficeFile = fileContent?.isFromOfficalCloud() ?: false
                if (!it.endsWith(".html") && isOfficeFile) {
                    FileAESLock.lock(File(it), BizIgnoreResultListener {
                        dismissLoadingDialog()
                    })
                } else {
                    dismissLoadingDialog()
                }
                fileContent?.updateIntoDb(it)
            }
        } else {
            dismissLoadingDialog()
        }
        if (isSuccess && isReceive) {
            if (!hasSuccessOnce) {
                hasSuccessOnce = true
                val currentUser = UserService.getInstance().currentUser
                // The name is tipTrueName if non-empty, else groupRickName if non-empty, else the
                // current user's trueName. The wording differs only on a null tipTrueName, so an
                // empty one still gets "下载了文件".
                var name = currentUser.trueName
                if (TextUtils.isEmpty(tipTrueName)) {
                    if (!TextUtils.isEmpty(groupRickName)) {
                        name = groupRickName
                    }
                } else {
                    name = tipTrueName
                }
                // Example: name "A", file "x.pdf", tipTrueName null gives A下载了你发送的文件"x.pdf".
                val content = "$name${if (tipTrueName == null) "下载了你发送的文件" else "下载了文件"}\"${fileContent?.fileName}\""
                FileDownloadedService.getInstance().sendTips(
                        content,
                        // 群聊为2，单聊为1
                        if (StringUtils.isNotBlank(chattingRoomName)) {
                            2
                        } else {
                            1
                        },
                        chattingRoomName,
                        targetUserName,
                        BizIgnoreResultListener {
                            LogUtils.v(TAG, "$content sendTips success!")
                        },
                        BizFailListener { code, msg ->
                            Log.e(TAG, "sendTips failed $code $msg")
                        }
                )
            }

        }
    }

    override fun getFileUrl(): String? {
        return fileContent?.fileUrl
    }

    override fun getFileSize(): Long {
        // A missing size is reported as 0.
        return fileContent?.size ?: 0
    }

    override fun getActualFileName(): String {
        return fileContent?.fileName?.getFileNameWithoutSuffix() ?: ""
    }

    override fun onPause() {
        super.onPause()
        // Screenshot listening stops whenever the screen is paused.
        stopScreenShotListen()
    }

    /**
     * Draws a watermark over fl_WebView only when the user's common-file display flag is on. Type
     * 1 uses the other user's nickname when receiving, otherwise the user's own trueName, plus
     * tailNumber when the mobile flag is set. Type 2 uses trueName plus the last four mobile
     * digits. Type 3 uses the company name and type 4 the custom content. Any other type draws an
     * empty string.
     */
    override fun fileShowWatermark() {
        val currentUser = UserService.getInstance().currentUser
        val watermarkCommonFileDisplay = currentUser.isWatermarkCommonFileDisplay
        if (watermarkCommonFileDisplay) {
            // "#1A" prefixes an alpha byte, so "333333" becomes "#1A333333". A string parseColor
            // rejects falls back to the color resource.
            val watermarkOfficeFileColor = "#1A" + currentUser.isWatermarkCommonFileColor()
            val watermarkOfficeFiletype = currentUser.isWatermarkCommonFiletype()
            val watermarkOfficeFileMobile = currentUser.isWatermarkCommonFileMobile
            val watermarkOfficeFileContent = currentUser.isWatermarkCommonFileContent()
            val content = when (watermarkOfficeFiletype) {
                1 -> if (watermarkOfficeFileMobile) {
                    if (isReceive) targetNickName + tailNumber else currentUser.trueName + tailNumber
                } else {
                    if (isReceive) targetNickName else currentUser.trueName
                }
                2 -> if (watermarkOfficeFileMobile) {
                    currentUser.trueName + currentUser.mobile.takeLast(4)
                } else {
                    currentUser.trueName
                }
                3 -> currentUser.companyName
                4 -> watermarkOfficeFileContent
                else -> ""
            }
            val color = try {
                Color.parseColor(watermarkOfficeFileColor)
            } catch (e: IllegalArgumentException) {
                resources.getColor(R.color.alpha_20_333333)
            }
            Watermark.getInstance().show(this, findViewById<FrameLayout>(R.id.fl_WebView), content, color, -40, 18)
        }
    }

    override fun showCommonFileShare() {
    }

    /**
     * Builds a two-item bottom sheet. Position 0 forwards chatHistory (request code 3), and
     * position 1 shares getLocalPath with another app.
     */
    private fun initShowCommonShareDialog() {
        val list = ArrayList<String>()
        list.add(getString(R.string.user_im_forward))
        list.add(getString(R.string.open_with_other_application))
        val bottomDialog = BottomItemDialog.newInstance(list)
        bottomDialog.onItemClickCommonListener = object : OnItemClickCommonListener<String> {
            override fun onClick(item: String?, pos: Int) {
                when (pos) {
                    0 -> {
                        chatHistory?.let {
                            val arrayList = ArrayList<ChatHistory>()
                            arrayList.add(it)
                            ShareConversationListActivity.startFromChat(this@ChatFilePreviewActivity, arrayList, 3, true)
                        }
                    }
                    1 -> {
                        FileUtils.shareWithOtherApp(this@ChatFilePreviewActivity, getLocalPath())
                    }
                }
            }
        }
        bottomDialog.show(supportFragmentManager, "")
    }

    private fun previewFileOnline(fileUrl: String) {
        val uri = Uri.parse(fileUrl)
        // Keeps fileUrl from its first "chat/" onward, so ".../files/chat/a/b.doc" becomes
        // "chat/a/b.doc"; without "chat/" the whole fileUrl is kept. This is then re-rooted under
        // the original scheme and host as /chat/file/preview.
        val index = fileUrl.indexOf("chat/").coerceAtLeast(0)
        val newUrl = fileUrl.removeRange(0, index).toString()
        // The agent base URL is the current chat server's officeAgentApi. If that is empty, the
        // server matching the user's chatServerId is used, and "" if neither has one.
        val officeAgentApi = ChatServerService.getInstance().currentChatServer?.officeAgentApi
                ?: ""
        val resultOfficeAgentApi = if (officeAgentApi.isEmpty()) {
            ChatServerService.getInstance().getChatServer(UserService.getInstance().currentUser.chatServerId)?.officeAgentApi
                    ?: ""
        } else {
            officeAgentApi
        }

        // Both outcomes dismiss the loading dialog shown in onCreate. On success, the returned
        // previewUrl is loaded in the web view.
        ChatServerRequest.build(resultOfficeAgentApi)
                .url("/office/agent/file/preview")
                .param("path", uri.scheme + "://" + uri.authority + "/chat/file/preview?file_path=" + newUrl)
                .success {
                    val previewUrl = it.optString("previewUrl")
                    showWebViewShow(previewUrl)
                    dismissLoadingDialog()
                }
                .fail {
                    println(it.message())
                    showToast(it.message())
                    dismissLoadingDialog()
                }
                .post()
    }

    /**
     * Reveals the web view container before loading, since it is not shown before a preview
     * arrives.
     */
    private fun showWebViewShow(path: String) {
        flWebView.visibility = View.VISIBLE
        webView.loadUrl(path)
    }

    /**
     * Intent extra keys that callers must use when starting this screen. The tail number is read
     * with the literal key "tail_num" instead of a constant.
     */
    companion object {
        private const val TAG = "ChatFilePreviewActivity"
        const val HISTORY_ID = "chatHistoryId"// Bundle的key
        const val TIP_CONTENT_A_NAME = "tip_content_a"
        const val CHATTING_ROOMNAME = "chattingAtDomain"
        const val TARGET_USERNAME = "targetUserName"
        const val TARGET_NICKNAME = "targetNickName"
        const val GROUP_RICKNAME = "groupRickName"
        const val IS_RECEIVE = "IS_RECEIVE"

    }
}
