/*
 * Shows a group-chat invitation QR code and lets the user change its validity, save it to the
 * public pictures folder, or share it. initView builds the query-string content once and renders
 * it. refreshQrCode later cuts off the trailing t parameter and appends the chosen time, so t must
 * stay the last parameter in mQrCodeContent. Saving and sharing both capture views as bitmaps
 * through getShareImg. In-app sharing first writes a PNG to app-specific storage, then opens
 * ShareConversationListActivity, and the matching activity result shows a toast and closes this
 * screen.
 */
package zenmeto.cn.xiaohui.im.groupchat

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ImageTextToast
import com.blankj.utilcode.util.ToastUtils
import com.lzy.imagepicker.bean.ImageItem
import com.lanvalor.xhcommonlib.utils.Cxt

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URISyntaxException
import java.util.ArrayList

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.groupchat.widget.GroupQrCodeShareDialog
import zenmeto.cn.xiaohui.im.groupchat.widget.GroupQrCodeTimeSelectDialog
import zenmeto.cn.xiaohui.siv.ImageLoader
import zenmeto.cn.xiaohui.siv.SImageView
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.utils.QRCode
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.utils.WXShareUtils

@Route(path = "/im/groupchat/GroupQrCodeActivity")
class GroupQrCodeActivity : BaseNeedLoginBizActivity() {
    private lateinit var mRootView: View
    /**
     * Extras are read on first access; a missing string extra becomes an empty string, so the
     * content and file names can still be built.
     */
    private val mTargetAtDomain by lazy { intent.getStringExtra("targetAtDomain") ?: ""}
    private val mGroupName by lazy { intent.getStringExtra("groupName") ?: ""}
    private val mImRoomName by lazy { intent.getStringExtra("imRoomName") ?: ""}
    var mShareDialog : GroupQrCodeShareDialog? = null
    var mValidTimeSelectDialog : GroupQrCodeTimeSelectDialog? = null
    /**
     * Defaults to true when the caller passes no flag, and is sent as the rs parameter of the QR
     * content.
     */
    private val isNeedCheck by lazy { intent.getBooleanExtra("isNeedCheck",true) }
    private val CODE_TYPE = 0x20
    /**
     * Read once, when the activity object is constructed, from whichever user is current at that
     * moment.
     */
    private val mChatServerId = UserService.getInstance().currentUser.chatServerId
    private val mAuthor = "https://app.example/transit?"
    /**
     * Holds the full QR payload: initView fills it and refreshQrCode rewrites its tail. It stays
     * empty if URI building throws, and the QR is then generated from an empty string.
     */
    private var mQrCodeContent = ""
    /**
     * Set by saveQrCodeToFilePath to the path of the last written share image.
     */
    private var mLocalQrCodePath = ""

    /**
     * setContentView must run before initView so findViewById can find the views, and initEvent
     * binds the click handlers after the views are filled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRootView = LayoutInflater.from(this).inflate(R.layout.activity_group_qr_code, null, false)
        setContentView(mRootView)
        initView()
        initEvent()
        initData()
    }

    private fun initView() {
        // 拼接群二维码链接，有效期参数 t 放在最后，便于后续替换
        try {
            // Parameters are appended in a fixed order, and t must come last because refreshQrCode
            // locates it by the last "&t=". If a URISyntaxException is caught partway,
            // mQrCodeContent keeps its previous value.
            var qrCodeUrl = StringUtils.appendUri(mAuthor,"T=$CODE_TYPE")
            qrCodeUrl = StringUtils.appendUri(qrCodeUrl,"r=${mImRoomName}")
            qrCodeUrl = StringUtils.appendUri(qrCodeUrl,"csId=${mChatServerId}")
            qrCodeUrl = StringUtils.appendUri(qrCodeUrl,"rn=${mGroupName}")
            qrCodeUrl = StringUtils.appendUri(qrCodeUrl,"rs=${isNeedCheck}")
            qrCodeUrl = StringUtils.appendUri(qrCodeUrl,"t=${ 9999999999999}")
            mQrCodeContent = qrCodeUrl
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }

        val currentUser = UserService.getInstance().currentUser
        val userAtDomain = currentUser.userAtDomain
        findViewById<TextView>(R.id.tvGroupName).text = mGroupName
        // Builds the avatar as a merged grid from the member avatar URLs returned by the loader
        // below.
        findViewById<SImageView>(R.id.sivUserAvatar)
            .setErrPicResID(R.drawable.default_normal_avator)
            .setLoadingResID(R.drawable.default_avatar)
            .setLayoutManager(WeChatLayoutManager(this))
            .loadMergedImage(mTargetAtDomain,object : ImageLoader.AllUrlsLoader{
                override fun getUrls(): Array<String> {
                    // Called when the view needs URLs; it asks the DAO for the first nine member
                    // avatars of the target group, as seen by the current user.
                    return IMChatDataDao.getInstance().getFirst9MembersAvatars(userAtDomain,mTargetAtDomain)
                }
            })
        // Rendered at 256 dp converted to pixels; refreshQrCode uses the same size so the image
        // does not change dimensions.
        val qrCode = QRCode.createQRCode(mQrCodeContent, XiaohuiApp.getApp().dp2pixel(256))
        findViewById<ImageView>(R.id.ivQrCode).setImageBitmap(qrCode)
    }

    private fun initEvent() {
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger{  finish()}
        findViewById<TextView>(R.id.tvQrCodeValidTime).clickWithTrigger{  showValidTimeDialog()}
        findViewById<TextView>(R.id.tvGroupQrCodeSave).clickWithTrigger{  saveGroupCodeImgToGallery()}
        findViewById<TextView>(R.id.tvGroupQrCodeShare).clickWithTrigger{  showSharePop()}
    }

    private fun initData() {

    }

    private fun showSharePop() {
        // The dialog and its listener are built on the first tap and reused on later taps.
        if (mShareDialog == null) {
            mShareDialog = GroupQrCodeShareDialog()
            mShareDialog!!.setShareClickListener(object : GroupQrCodeShareDialog.GroupQrCodeShareClickListener {
                override fun onShareClick() {
                    dealSendImg()
                }

                override fun onShareWxClick(isShareToFriend: Boolean) {
                    // Captures the whole clGroupQrCode container for WeChat, whereas saving and
                    // in-app sharing capture only the QR image view.
                    WXShareUtils.shareGroupQrCodeToWx(this@GroupQrCodeActivity, isShareToFriend, getShareImg(findViewById(R.id.clGroupQrCode)))
                }
            })
        }
        mShareDialog!!.show(supportFragmentManager, "ShareQrCodeDialog")
    }

    private fun showValidTimeDialog() {
        if (mValidTimeSelectDialog == null) {
            mValidTimeSelectDialog = GroupQrCodeTimeSelectDialog()
            // The callback shows the chosen mode text on the label and regenerates the code with
            // the chosen time value.
            mValidTimeSelectDialog!!.mCallBack = { modeStr, timeInLongFormat ->
                findViewById<TextView>(R.id.tvQrCodeValidTime).text = modeStr
                refreshQrCode(timeInLongFormat)
            }
        }
        mValidTimeSelectDialog!!.show(supportFragmentManager, "ValidTimeDialog")
    }

    private fun refreshQrCode(timeInLongFormat: Long) {
        // 去掉原有的有效期参数后重新追加
        try {
            // Keeps everything before the last "&t=", so the old validity value is dropped before
            // the new one is appended. This relies on t being the final parameter written by
            // initView.
            var qrCodeUrl = mQrCodeContent.substring(0,mQrCodeContent.lastIndexOf("&t="))
            qrCodeUrl = StringUtils.appendUri(qrCodeUrl,"t=${timeInLongFormat}")
            mQrCodeContent = qrCodeUrl
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
        val qrCode = QRCode.createQRCode(mQrCodeContent, XiaohuiApp.getApp().dp2pixel(256))
        findViewById<ImageView>(R.id.ivQrCode).setImageBitmap(qrCode)
    }

    private fun saveGroupCodeImgToGallery() {
        // Writes to the shared public Pictures directory so the saved image can appear in the
        // device gallery.
        val galleryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        if (!galleryPath!!.exists()) {
            galleryPath.mkdir()
        }
        // Captures only the QR ImageView. If no drawing cache is available, the failure toast is
        // shown and nothing is written.
        val shareImg = getShareImg(findViewById(R.id.ivQrCode))
        if (shareImg == null) {
            ToastUtils.showLong(R.string.saveimg_suc_failt)
            return
        }
        // Prefixing the current millisecond time gives each save a new file name, so earlier saves
        // are kept.
        val picFile = File(galleryPath, System.currentTimeMillis().toString() + "groupcode.png")
        var fileOutputStream: FileOutputStream? = null
        try {
            fileOutputStream = FileOutputStream(picFile)
            // The stream is flushed and closed only when compress reports success. An IOException
            // shows the failure toast and returns before the scan broadcast.
            if (shareImg.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                fileOutputStream.flush()
                fileOutputStream.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            ToastUtils.showLong(R.string.saveimg_suc_failt)
            return
        }
        Cxt.get()
            .sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + picFile.absolutePath)
                )
            )
        ImageTextToast.show(this, Cxt.getStr(R.string.group_qr_code_save_album_toast), Cxt.getRes().getDrawable(R.drawable.icon_save_album_success))
    }

    /**
     * Writes to app-specific external pictures storage under a name fixed per group, so each share
     * overwrites the previous file for that group. Returns an empty ImageItem when storage is
     * unavailable or capture fails. An IOException while writing is only logged, and the item is
     * still returned.
     */
    private fun saveQrCodeToFilePath(): ImageItem {
        val galleryPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (null != galleryPath) {
            if (!galleryPath.exists()) {
                galleryPath.mkdir()
            }
            val shareImg = getShareImg(findViewById(R.id.ivQrCode))
            if (shareImg == null) {
                ToastUtils.showLong(R.string.saveimg_suc_failt)
                return ImageItem()
            }
            val fileName = "${mTargetAtDomain}_groupcode.png"
            val picFile = File(galleryPath, fileName)
            // Removes any older copy so createNewFile starts from an empty file.
            if (picFile.exists()) {
                picFile.delete()
            }
            var fileOutputStream: FileOutputStream? = null
            try {
                picFile.createNewFile()
                fileOutputStream = FileOutputStream(picFile)
                if (shareImg.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                    fileOutputStream.flush()
                    fileOutputStream.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // Fills the picker item from the written file; size is read after writing, so it
            // reflects the bytes on disk.
            var imageItem = ImageItem()
            imageItem.path = picFile.path
            imageItem.size = picFile.length()
            imageItem.width = shareImg.width
            imageItem.height = shareImg.height
            imageItem.mimeType = "image/jpeg"
            imageItem.name = fileName
            imageItem.uri = Uri.fromFile(picFile)
            imageItem.addTime = System.currentTimeMillis()
            mLocalQrCodePath = picFile.path
            return imageItem
        }
        return ImageItem()
    }
    /**
     * 取视图的绘制缓存作为分享的图片
     */
    private fun getShareImg(cacheView: View): Bitmap? {
        // Measuring with UNSPECIFIED specs lets the view size itself to its content before the
        // cache is built. The method returns the view's drawing cache, or null when none could be
        // built.
        cacheView.isDrawingCacheEnabled = true
        cacheView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        cacheView.buildDrawingCache()
        return cacheView.drawingCache
    }

    private fun dealSendImg() {
        val imageList = ArrayList<ImageItem>()
        // The list always holds exactly one item, which is empty if saving failed.
        imageList.add(saveQrCodeToFilePath())
        dealSendImages(imageList)
    }

    private fun dealSendImages(images: List<ImageItem>) {
        // The cast widens the list to the nullable element type the forward call takes.
        ShareConversationListActivity.startNewImageForward(this,
            images as List<ImageItem?>, ShareConversationListActivity.OPERATION_FORWARD_MESSAGE_AND_UP_LOAD)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The operation constant is reused as the request code. A result with that code shows the
        // forward-success toast and closes this screen whatever resultCode is.
        if (requestCode == ShareConversationListActivity.OPERATION_FORWARD_MESSAGE_AND_UP_LOAD) {
            ToastUtils.showShort(Cxt.getStr(R.string.forward_success))
            finish()
        }
    }
}
