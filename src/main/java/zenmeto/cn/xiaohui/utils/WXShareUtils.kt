/*
 * Sends content to WeChat through the OpenSDK: a web page with a thumbnail, or an image to a chat
 * or to Moments. Each public method creates an IWXAPI, registers the app id and wraps a
 * WXMediaMessage in a SendMessageToWX.Req. The request carries a timestamped transaction id and a
 * scene, then goes to sendReq. For web pages the thumbnail comes from a bundled drawable, a local
 * file, or an asynchronous download. start2WX finishes every web-page path, scaling the thumbnail
 * and recycling the source bitmap.
 */
package zenmeto.cn.xiaohui.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.webkit.URLUtil

import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.File

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest

object WXShareUtils {
    private const val WX_APPID = "YOUR_WX_APP_ID"
    /**
     * Builds a fresh API instance on each call and reports only whether the WeChat app is
     * installed.
     */
    fun isWeChatIsAvailable(context: Context?): Boolean {
        val api = WXAPIFactory.createWXAPI(context, WX_APPID)
        return api.isWXAppInstalled
    }

    /**
     * @param context     context
     * @param title       分享标题
     * @param description 分享描述
     * @param thumbUrl    缩略图URL
     * @param shareUrl    分享链接
     * @param shareType   0分享给微信好友，1分享到朋友圈
     */
    @JvmStatic
    fun shareToOtherApp(context: Activity, title: String?, description: String?,
                        thumbUrl: String?, shareUrl: String?, shareType: Int) {
        // A blank title stops the share with a toast before any SDK object is created.
        if (StringUtils.isBlank(title)) {
            ToastUtils.showShort(R.string.getshare_datanull)
            return
        }
        if (!isWeChatIsAvailable(context)) {
            ToastUtils.showShort(R.string.wechat_notinstall)
        }
        // A blank description is replaced with an empty string so the message never carries the
        // raw value.
        val desc = if (StringUtils.isBlank(description)) "" else description!!
        val api = WXAPIFactory.createWXAPI(context, WX_APPID)
        api.registerApp(WX_APPID)
        val webpage = WXWebpageObject()
        webpage.webpageUrl = shareUrl //url
        val msg = WXMediaMessage(webpage)
        msg.title = title //title
        msg.description = desc //description
        val bitmapF: Bitmap?
        if (StringUtils.isBlank(thumbUrl)) {
            bitmapF = genDefaultBitmap(context)
        } else {
            if (File(thumbUrl).exists() || URLUtil.isFileUrl(thumbUrl)) {
                bitmapF = BitmapFactory.decodeFile(if (URLUtil.isFileUrl(thumbUrl)) Uri.parse(thumbUrl).path else thumbUrl)
            } else {
                if (URLUtil.isNetworkUrl(thumbUrl)) {
                    // The image is downloaded into XiaohuiFolder.IMAGE with callbacks on the main
                    // thread. Success sends using the decoded file, and failure still sends using
                    // the default thumbnail.
                    ChatServerRequest.fileReqBuild()
                            .url(thumbUrl)
                            .to(XiaohuiFolder.IMAGE)
                            .successOnMainThread(true)
                            .success { response ->
                                val file = response.downloadedFile
                                val bitmapF = BitmapFactory.decodeFile(file.absolutePath)
                                start2WX(shareType, api, msg, bitmapF)
                            }
                            .fail { start2WX(shareType, api, msg, genDefaultBitmap(context)) }
                            .download()
                } else {
                    // A thumbUrl that is neither a local file nor a network URL ends the share
                    // with a toast, and nothing is sent.
                    ToastUtil.getInstance().showToast("分享失败")
                }
                // Returning here keeps the synchronous send below from running, so the download
                // path sends only once, from its callback.
                return
            }
        }
        // Reached only for the default or local-file thumbnails, which are ready at once.
        start2WX(shareType, api, msg, bitmapF)
    }

    @JvmStatic
    fun sharePayCode(context: Context, captureBitmap: Bitmap) {
        if (!isWeChatIsAvailable(context)) {
            ToastUtils.showShort(R.string.wechat_notinstall)
            return
        }
        val api = WXAPIFactory.createWXAPI(context, WX_APPID)
        api.registerApp(WX_APPID)
        val imgObj = WXImageObject(captureBitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        val thumb = Bitmap.createScaledBitmap(captureBitmap, 120, 150, true)
        msg.setThumbImage(thumb)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }

    @JvmStatic
    fun shareGroupQrCodeToWx(context: Context, isShareToFriend: Boolean, shareImg: Bitmap?): Boolean {
        if (shareImg == null) {
            ToastUtils.showShort("二维码异常~")
            return false
        }
        if (!isWeChatIsAvailable(context)) {
            ToastUtils.showShort(R.string.wechat_notinstall)
            return false
        }
        val api = WXAPIFactory.createWXAPI(context, WX_APPID)
        api.registerApp(WX_APPID)
        val imgObj = WXImageObject(shareImg)
        val msg = WXMediaMessage(imgObj)
        msg.mediaObject = imgObj
        // The thumbnail is 50dp square in pixels; at a density of 3 that is 150x150.
        val newWidth = DensityUtils.dp2px(50f)
        val newHeight = DensityUtils.dp2px(50f)
        val thumb = Bitmap.createScaledBitmap(shareImg, newWidth, newHeight, true)
        // The caller's bitmap is recycled here, so it must not be drawn or reused after this call.
        shareImg.recycle()
        msg.setThumbImage(thumb)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = if (isShareToFriend)
            SendMessageToWX.Req.WXSceneSession
        else
            SendMessageToWX.Req.WXSceneTimeline
        api.sendReq(req)
        return true
    }

    private fun genDefaultBitmap(context: Activity): Bitmap {
        return BitmapFactory.decodeResource(context.resources, R.drawable.share_wechat_null)
    }

    /**
     * bitmapF must be non-null because of the !! on it. It is scaled to 120x120 whatever its
     * aspect ratio, then recycled.
     */
    private fun start2WX(shareType: Int, api: IWXAPI, msg: WXMediaMessage, bitmapF: Bitmap?) {

        val thumb = Bitmap.createScaledBitmap(bitmapF!!, 120, 120, true)
        bitmapF.recycle()
        msg.setThumbImage(thumb)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        // Only shareType 0 goes to a chat session; 1 or any other value goes to Moments.
        req.scene = if (shareType == 0)
            SendMessageToWX.Req.WXSceneSession//分享至微信好友
        else
            SendMessageToWX.Req.WXSceneTimeline //分享至微信朋友圈
        api.sendReq(req)
    }

    private fun buildTransaction(type: String): String {
        // For type "img" at 123456 ms this returns "img123456"; an empty type yields just the
        // digits. Two calls with the same type in the same millisecond get equal ids.
        return if (TextUtils.isEmpty(type)) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

}
