/*
 * Shows a preview screen for a file or image message taken from chat history. initData reads the
 * ChatHistory id and the watermark extras from the intent, loads the row, parses it with
 * XMPPMessageParser and fills the file info card. If FileOfficeUtil.agentPath does not point at an
 * existing file, it asks the presenter for the file key and shows a progress bar; the View
 * callbacks then report progress and, in onFinish, record the downloaded file. Once localFile is
 * set, the preview button adds a watermark and shows the file as a GIF or a zoomable image, and
 * both back paths delete the downloaded file.
 */
package zenmeto.cn.xiaohui.im.officeimage

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.widget.Watermark
import com.lanvalor.xhcommonlib.widget.dialog.CommonOkayDialog

import java.io.File

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseTitleMvpActivity
import zenmeto.cn.xiaohui.bean.event.SyncDeleteMessageEvent
import zenmeto.cn.xiaohui.cof.util.DateUtils
import zenmeto.cn.xiaohui.cof.util.FileUtil
import zenmeto.cn.xiaohui.helper.DialogHelper
import zenmeto.cn.xiaohui.im.FileTypeIconMapping
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.SIMFileContent
import zenmeto.cn.xiaohui.im.officefile.download.FileOfficeUtil
import zenmeto.cn.xiaohui.im.smack.IMImageContent
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.ListUtils
import zenmeto.com.xhbizlib.utils.PhotoViewPro
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OfficeImageActivity : BaseTitleMvpActivity<OfficeImageProtocol.Presenter>(), OfficeImageProtocol.View {
    companion object {
        const val TAG = "OfficeImageActivity"
        /**
         * Compared with the extension cut from the file path, dot included and case unchanged, so
         * only a lowercase .gif path takes the GIF branch.
         */
        const val FILE_TYPE_GIF = ".gif"
        /**
         * Intent extra key for the ChatHistory row id; a missing extra reads as 0, which initData
         * treats as an error.
         */
        const val HISTORY_ID = "chatHistoryId"
    }

    /**
     * initData sets at most one of fileContent and imImageContent, depending on the parsed message
     * content type.
     */
    private var fileContent: SIMFileContent? = null
    private var imImageContent: IMImageContent? = null
    var chatHistory: ChatHistory? = null
    /**
     * Kept so that onBackPressed can check whether the sync-delete dialog is showing.
     */
    var syncDeleteDialog: CommonOkayDialog? = null
    /**
     * Filled together with extName, either by fileExists or by onFinish; extName holds the text
     * from the last dot onward, for example ".gif" for "/x/pic.gif".
     */
    private var localFile: File? = null
    private var extName: String? = null

    /**
     * Assigned only in onFinish; both back handlers pass it to FileOfficeUtil.deleteFile.
     */
    private var localFilePath = ""
    private var groupRickName = ""

    //显示水印
    private var targetUserName : String? = null
    private var targetNickName : String? = null
    private var tailNumber : String? = null
    private var isReceive : Boolean = false

    override fun initPresenter(): OfficeImageProtocol.Presenter {
        return OfficeImagePresenter(this)
    }

    override fun getContentView(): View {
        return initContentView(getString(R.string.user_im_file_preview),
                R.layout.activity_office_image, true)
    }

    override fun initData() {
        setViewTopRoundWhite()
        val chatHistoryId = intent.getLongExtra(HISTORY_ID, 0)
        targetUserName = intent.getStringExtra("targetUserName")
        targetNickName = intent.getStringExtra("targetNickName")
        tailNumber = intent.getStringExtra("tail_num")
        isReceive = intent.getBooleanExtra("IS_RECEIVE",false)
        if (chatHistoryId == 0L) {
            displayToast(getString(R.string.office_file_error))
            finish()
        }
        chatHistory = IMChatDataDao.getInstance().getById(chatHistoryId)
        if (chatHistory == null) {
            displayToast(getString(R.string.office_file_error))
            finish()
            return
        }
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays while the
        // file is on screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        // chatHistory is known to be non-null here because of the early return above.
        val imMessage = XMPPMessageParser.transform(chatHistory!!)
        val imMessageContent = imMessage.content
        if (imMessageContent is SIMFileContent) {
            fileContent = imMessageContent
            val fileName: String? = fileContent?.fileName
            // The description is the formatted size followed by the sender or group name with no
            // separator, for example a size shown as "1.2MB" and nickname "A" give "1.2MB来自 A";
            // the sender's nickname wins over the group name.
            var fileDescription: String? = fileContent?.size?.let {
                FileUtil.getFormatSize(it) }
            groupRickName = intent.getStringExtra("groupRickName")
            if (!TextUtils.isEmpty(imMessage.targetUserNickName)) {
                fileDescription += "来自 " + imMessage.targetUserNickName
            } else if (!TextUtils.isEmpty(groupRickName)) {
                fileDescription += "来自 $groupRickName"
            }

            val fileCreatedTime = DateUtils.getDateTime(imMessage.createTime)
            showFileInfo(fileName, fileDescription, fileCreatedTime)

            if (!fileExists()) {
                // The key request needs both a URL and a name, while the progress bar is shown
                // either way and is hidden again in onFinish.
                fileContent?.fileUrl?.let { fileName?.let { name -> presenter.getFileKey(it, name) } }
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            }
        } else if (imMessageContent is IMImageContent) {
            imImageContent = imMessageContent
            // Images carry no file name, so the localized picture label is shown as the name and
            // also drives the type icon lookup.
            val fileName: String? = getString(R.string.group_search_type_picture)
            var fileDescription: String? = ""
            if (!TextUtils.isEmpty(imMessage.targetUserNickName)) {
                fileDescription += "来自 " + imMessage.targetUserNickName
            }

            val fileCreatedTime = DateUtils.getDateTime(imMessage.createTime)
            showFileInfo(fileName, fileDescription, fileCreatedTime)

            if (!fileExists()) {
                val  imageURL = imImageContent?.imageURL
                imageURL?.let { fileName?.let { name -> presenter.getFileKey(it, name) } }
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            }
        } else {
            displayToast(getString(R.string.office_file_error))
            finish()
        }

        initClickEvent()

        // Registration comes last, after chatHistory and the screen are set up.
        MessageEventProcessor.getInstance().registerEventReceiver(this)
    }



    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onSyncDeleteMessageEvent(event: SyncDeleteMessageEvent) {
        // Nothing to do for an empty list or when the history row never loaded.
        if (ListUtils.isEmpty(event.messageList) || chatHistory == null) {
            return
        }
        for (imMessage in event.messageList) {
            val stanzaId = imMessage.messageId
            // A message matches when its messageId equals the stanza id of the row on screen;
            // acknowledging the dialog finishes the activity.
            if (TextUtils.equals(stanzaId, chatHistory!!.stanzaId)) {
                syncDeleteDialog = DialogHelper.getHelper().showCommonIKnow(this, resources.getString(R.string.sync_del_msg_dialog_content_delete_tip_tx)) {
                    finish()
                }
                // Outside taps cannot dismiss the dialog, so the user has to acknowledge it.
                syncDeleteDialog?.canceledOnTouchOutside(false)
            }
        }
    }


    private fun initClickEvent() {
        findViewById<Button>(R.id.btnPreview).setOnClickListener {
            // localFile is set in onFinish, or when the file was already on disk as the screen
            // opened.
            if (localFile != null) {
                // The watermark is drawn onto flWebView before the preview inside that container
                // becomes visible, and the file info card and button are hidden for good.
                fileShowWatermark()
                findViewById<RelativeLayout>(R.id.rl_fileContainer).visibility = View.GONE
                findViewById<Button>(R.id.btnPreview).visibility = View.GONE
                findViewById<FrameLayout>(R.id.flWebView).visibility = View.VISIBLE
                // GIFs are decoded by Glide as animations into imgGif; every other extension goes
                // to PhotoViewPro by absolute path.
                if(!TextUtils.isEmpty(extName) && extName==FILE_TYPE_GIF){
                    findViewById<ImageView>(R.id.imgGif).visibility = View.VISIBLE
                    Glide.with(this).asGif().load(localFile).into(findViewById<ImageView>(R.id.imgGif))
                }else{
                    findViewById<PhotoViewPro>(R.id.officePhotoView).visibility = View.VISIBLE
                    findViewById<PhotoViewPro>(R.id.officePhotoView).setImage(localFile?.absolutePath)
                }
            } else {
                displayToast(getString(R.string.user_im_group_file_error))
            }
        }
    }

    /**
     * 显示文件信息
     */
    private fun showFileInfo(fileName: String?, fileDescription: String?, fileCreatedTime: String?) {
        // An empty name leaves the layout's own text in place, whereas empty description or time
        // hides those rows.
        if (!TextUtils.isEmpty(fileName)) {
            findViewById<TextView>(R.id.tvFileName).text = fileName
        }
        if (TextUtils.isEmpty(fileDescription)) {
            findViewById<TextView>(R.id.tvFileDescription).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvFileDescription).text = fileDescription
        }
        if (TextUtils.isEmpty(fileCreatedTime)) {
            findViewById<TextView>(R.id.tvFileTime).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvFileTime).text = fileCreatedTime
        }
        // The type icon depends on the current skin and on the file name, which for images is the
        // picture label.
        Glide.with(this).load(FileTypeIconMapping.getFileTypeIconResId(SkinService.getSkinEntity(), fileName)).into(findViewById<ImageView>(R.id.ivFileTypeIcon))
    }

    private fun fileExists(): Boolean {
        // This local shadows the localFilePath field, which this method leaves unchanged; the path
        // checked is the shared FileOfficeUtil.agentPath, not one built from this message.
        val localFilePath = FileOfficeUtil.agentPath
        if (TextUtils.isEmpty(localFilePath)) {
            return false
        }
        val localFile = File(localFilePath)
        if (localFile.exists()) {
            this.localFile = localFile
            // For "/x/doc.png" this yields ".png", which later selects the PhotoViewPro branch.
            extName = localFilePath.substring(localFilePath.lastIndexOf("."))
            return true
        }
        return false
    }

    /**
     * Presenter-reported progress goes straight into the bar's progress value.
     */
    override fun showProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.progressBar).progress = progress
    }

    /**
     * Download-complete callback: after it runs, the preview button can show the file and the path
     * is remembered for deletion on back.
     */
    override fun onFinish(path: File) {
        this.localFile = path
        localFilePath = path.absolutePath
        val extIndex = path.absolutePath.lastIndexOf(".")
        extName= path.absolutePath.substring(extIndex)
        displayToast(getString(R.string.office_file_download_finish))
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun showToastMsg(msg: String) {
        displayToast(msg)
    }


    override fun onBackPressed() {
        super.onBackPressed()
        LogUtils.i(TAG, "onBackPressed  : ")
        // super.onBackPressed runs first, then the downloaded file is removed; if the sync-delete
        // dialog is still up, finish is called as well.
        FileOfficeUtil.deleteFile(localFilePath)
        if (syncDeleteDialog?.isShowing == true) {
            finish()
        }
    }

    /**
     * 返回
     */
    override fun backClickListener() {
        LogUtils.i(TAG, "dispatchKeyEvent  : ")
        // The file is deleted before control passes to the base title-bar back handling.
        FileOfficeUtil.deleteFile(localFilePath)
        super.backClickListener()
    }

    /**
     * 文件添加水印
     */
    fun fileShowWatermark(){
        val user = UserService.getInstance().getCurrentUser()
        // Nothing is drawn unless the current user's office-file watermark setting is on.
        val watermarkDisplay: Boolean = user.isWatermarkOfficeFileDisplay()
        if (watermarkDisplay) {
            // The stored color gets a fixed 1A alpha prefix, so a stored "FF0000" becomes
            // "#1AFF0000", a mostly transparent red.
            var watermarkColor :String = "#1A" +user.isWatermarkOfficeFileColor()
            val watermarkContent : Int = user.isWatermarkOfficeFiletype()
            val watermarkTelShow : Boolean= user.isWatermarkOfficeFileMobile()
            val customContent : String= user.isWatermarkOfficeFileContent()
            // Type 1 shows the other party's nickname when receiving or the user's own name when
            // sending, optionally with tailNumber; type 2 always uses the user's name; type 3 the
            // company name; type 4 the custom text; anything else an empty string.
            val content: String? = if(watermarkContent == 1) {
                if(watermarkTelShow) {
                    if (isReceive){
                        targetNickName + tailNumber
                    }else {
                        user.trueName + tailNumber
                    }
                } else {
                    if (isReceive){
                        targetNickName
                    }else {
                        user.trueName
                    }
                }
            } else if (watermarkContent == 2) {
                if(watermarkTelShow) {
                   // takeLast keeps the final four characters of the mobile, so a number ending in
                   // 5678 gives the name followed by "5678".
                   user.trueName + user.mobile.takeLast(4)
                } else {
                    user.trueName
                }
            } else if(watermarkContent == 3) {
                user.companyName
            }else if (watermarkContent == 4) {
                customContent
            }else{""}

            var watermarkColors = 0
            // A color string that parseColor rejects falls back to the alpha_20_333333 resource
            // color.
            try {
                watermarkColors = Color.parseColor(watermarkColor)
            } catch (e: IllegalArgumentException) {
                watermarkColors = getResources().getColor(R.color.alpha_20_333333)
            }

            // The watermark is shown over flWebView with -40 and 18 passed to Watermark as they
            // stand.
            Watermark.getInstance().show(this , findViewById(R.id.flWebView) ,
                    content,  watermarkColors, -40, 18
                    )
        }
    }
}
