/*
 * Hosts a web chat page inside a meeting dialog and bridges it to the native meeting service.
 * Native code talks to the page in two directions. The page calls the object registered as
 * "powerbabe" to signal readiness, send text, pick a picture or view one. Native code calls the
 * page's pushMessage, deleteMessage, clearMessage, changeMessageStatus and changeMessageContent
 * functions, passing JSON inside JS template literals. Every message shown is also appended to the
 * companion messageList, which outlives the dialog and is replayed in full whenever the page
 * reports ready. contentMessage keeps only the latest message, and join and leave notices are
 * merged against it.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebViewClient

import androidx.annotation.Keep

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.Log

import java.io.File

import kotlinx.android.synthetic.main.dialog_meeting_temp_chat.*

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.videomeeting.BuildConfig
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingTemporaryChatBean
import zenmeto.cn.xiaohui.videomeeting.bean.event.ShowImageViewEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneJoinEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneLeaveEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.chat.TempChatPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.chat.TempChatProtocol
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.utils.ImageChooseUtils
import zenmeto.cn.xiaohui.videomeeting.utils.MeetingTempChatKeyUtil
import zenmeto.cn.xiaohui.videomeeting.utils.MeetingUtils

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class TempChatDialog : BaseMeetingDialog<TempChatProtocol.Presenter>(), TempChatProtocol.View {

    companion object {
        /**
         * Request code handed to ImageChooseUtils.start when the picker is launched from
         * sendPicture.
         */
        const val CHOOSE_PICTURE = 257
        private const val TAG = "TempChatDialog"
        /**
         * Shared by every instance for the life of the process. ready() serializes the whole list,
         * so reopening the dialog restores earlier messages, including those recorded with
         * isNeedPush false.
         */
        val messageList = arrayListOf<MeetingTemporaryChatBean>()

        /**
         * The dialog is cancelable and gets an empty argument bundle.
         */
        fun newInstance(): TempChatDialog {
            val args = Bundle()
            val fragment = TempChatDialog()
            fragment.isCancelable = true
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds at most one bean, the last one pushed, because each push clears it before adding. It
     * is sent to the page as a one-element JSON array, and join and leave merging reads its first
     * entry.
     */
    var contentMessage = arrayListOf<MeetingTemporaryChatBean>()

    override fun setContentView(): Int {
        return R.layout.dialog_meeting_temp_chat
    }

    override fun initPresenter(): TempChatProtocol.Presenter {
        return TempChatPresenter(this)
    }

    /**
     * Listeners and WebView settings are set before loading, so the bridge exists when the page
     * runs. Release builds load a fixed address, and other builds build the address from the
     * meeting host.
     */
    override fun initData(view: View) {
        initListener()
        initWebView()
        if (BuildConfig.BUILD_TYPE == "release")
            wvTempChat.loadUrl("https://meeting.example/meeting-discuss/")
        else
            wvTempChat.loadUrl("${MeetingService.getInstance().meetingOperationService?.getMeetingHost()}/meeting-discuss")
    }

    private fun initListener() {
        // Enlarges the close button's touch area by 20dp on each side.
        MeetingUtils.expandViewTouchDelegate(ivClose, SizeUtils.dp2px(20f))
        ivClose.setOnClickListener { dismiss() }
        // Pads the root view's bottom by the keyboard height so the page's input stays above the
        // keyboard. The listener is unregistered in onDestroyView.
        KeyboardUtils.registerSoftInputChangedListener(activity!!.window) { height ->
            view?.setPadding(0, 0, 0, height)
        }
    }

    override fun onDestroyView() {
        // The reference is taken before super.onDestroyView so the WebView can still be detached
        // and destroyed afterwards. A WebView is meant to be removed from the view hierarchy
        // before destroy().
        val webView = wvTempChat
        super.onDestroyView()
        (view as? ViewGroup)?.removeView(webView)
        webView.destroy()
        KeyboardUtils.unregisterSoftInputChangedListener(activity!!.window)
    }

    /**
     * JavaScript must be on for the bridge and the native-to-page calls. Pages always load without
     * cache and without file access. The loading indicator shown here is hidden by ready().
     */
    @SuppressLint("AddJavascriptInterface")
    private fun initWebView() {
        val setting = wvTempChat.settings
        setting.javaScriptEnabled = true
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            setting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        setting.setSupportZoom(true)
        setting.builtInZoomControls = true
        setting.displayZoomControls = false
        setting.useWideViewPort = true
        setting.setSupportMultipleWindows(true)
        setting.setAppCacheEnabled(true)             // 应用可以有缓存
        setting.setGeolocationEnabled(true)             // 启用地理定位
        setting.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        setting.cacheMode = WebSettings.LOAD_NO_CACHE
        setting.javaScriptCanOpenWindowsAutomatically = true
        setting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        setting.loadWithOverviewMode = true
        setting.domStorageEnabled = true          //设置 dom storage 子组件（本地存储）要启用或禁用
        setting.allowFileAccess = false
        setting.pluginState = WebSettings.PluginState.ON_DEMAND
        wvTempChat.addJavascriptInterface(VideoMeetingTempChat(), "powerbabe")
        wvTempChat.webViewClient = object : WebViewClient() {}
        (activity as? XhMeetingActivity)?.showSwitchLoading(getString(R.string.loading))

    }

    /**
     * The page calls these methods through the WebView's JavaScript bridge, which runs them off
     * the UI thread, so view work is posted to the WebView.
     */
    @Keep
    inner class VideoMeetingTempChat {

        @JavascriptInterface
        @Keep
        fun ready() {
            (activity as? XhMeetingActivity)?.hideSwitchLoading()
            // Replays the whole history as a JSON array once the page's script can receive it.
            wvTempChat.post { pushMessage(GsonUtil.gsonString(messageList)) }
        }

        @JavascriptInterface
        @Keep
        fun sendMessage(content: String?) {
            // The argument must be a JSON object carrying a "content" field. A null argument
            // becomes an empty string, and the JSONObject constructor throws on it.
            val contentObject = JSONObject(content ?: "")
            val contentString = contentObject.optString("content", "")
            MeetingService.getInstance().meetingOperationService?.sendTextMessage(contentString
                    ?: "", object : ICallback<String> {
                // The server reply is turned into a bean and shown the same way as an uploaded
                // picture.
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    meetingTemporaryChatBean(data)
                }

                override fun onError(errCode: Int, errMessage: String?) {
                    this@TempChatDialog.showToastMsg(errMessage ?: "")
                }
            })
        }

        @JavascriptInterface
        @Keep
        fun sendPicture() {
            // Does nothing once the activity is gone. A BaseActivity asks for storage permission
            // before opening the picker, and any other activity opens it directly. The chosen
            // image arrives in onActivityResult.
            if (activity != null && !activity!!.isFinishing && !activity!!.isDestroyed) {
                if (activity is BaseActivity) {
                    (activity as BaseActivity).requestStoragePermission(object : OnRequestListener {
                        override fun onRequest() {
                            val intent = Intent(activity, ImageGridActivity::class.java)
                            ImageChooseUtils.start(activity, intent, CHOOSE_PICTURE)
                        }
                    })
                } else {
                    val intent = Intent(activity, ImageGridActivity::class.java)
                    ImageChooseUtils.start(activity, intent, CHOOSE_PICTURE)
                }
            }
        }

        @JavascriptInterface
        @Keep
        fun checkPicture(content: String) {
            // Passes the page's string unchanged in a ShowImageViewEvent to whichever EventBus
            // subscriber displays images.
            EventBus.getDefault().post(ShowImageViewEvent(content))
        }
    }

    // Encodes a plain-text value for insertion into message markup
    private fun htmlText(text: String?): String {
        // Escapes characters such as <, > and & in names before they are embedded in message HTML.
        // A null argument becomes the text "null".
        return TextUtils.htmlEncode(text.toString())
    }

    // Escapes characters that would close or evaluate inside a JS template literal
    private fun escapeTemplate(info: String?): String? {
        // Backslashes are escaped first so the backslashes added for ` and $ are not doubled. For
        // example, a`b${x} becomes a\`b\${x}, which the template literal reads back literally. A
        // null argument yields null.
        return info?.replace("\\", "\\\\")?.replace("`", "\\`")?.replace("\$", "\\\$")
    }

    /**
     * Expects a JSON array of message beans. Work is posted to the WebView's thread. Older SDKs go
     * through a javascript: URL and newer ones through evaluateJavascript, and the result is
     * ignored.
     */
    fun pushMessage(info: String?) {
        wvTempChat.post {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                wvTempChat.loadUrl("javascript:pushMessage(`" + escapeTemplate(info) + "`)")
            } else {
                wvTempChat.evaluateJavascript("javascript:pushMessage(`" + escapeTemplate(info) + "`)") {
                }
            }
        }
    }

    /**
     * Same dispatch as pushMessage, calling the page's deleteMessage with the escaped argument.
     */
    fun deleteMessage(info: String?) {
        wvTempChat.post {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                wvTempChat.loadUrl("javascript:deleteMessage(`" + escapeTemplate(info) + "`)")
            } else {
                wvTempChat.evaluateJavascript("javascript:deleteMessage(`" + escapeTemplate(info) + "`)") {
                }
            }
        }
    }

    /**
     * Calls the page's clearMessage with no argument.
     */
    fun clearMessage() {
        wvTempChat.post {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                wvTempChat.loadUrl("javascript:clearMessage()")
            } else {
                wvTempChat.evaluateJavascript("javascript:clearMessage()") {
                }
            }
        }
    }

    /**
     * Calls the page's changeMessageStatus with the escaped argument.
     */
    fun changeMessageStatus(info: String?) {
        wvTempChat.post {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                wvTempChat.loadUrl("javascript:changeMessageStatus(`${escapeTemplate(info)}`)")
            } else {
                wvTempChat.evaluateJavascript("javascript:changeMessageStatus(`${escapeTemplate(info)}`)") {
                }
            }
        }
    }

    /**
     * Receives JSON holding a message "key" and new "content", which the page uses to rewrite the
     * entry with that key. Merged join and leave notices are updated this way.
     */
    fun changeMessageContent(info: String?) {
        wvTempChat.post {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                wvTempChat.loadUrl("javascript:changeMessageContent(`${escapeTemplate(info)}`)")
            } else {
                wvTempChat.evaluateJavascript("javascript:changeMessageContent(`${escapeTemplate(info)}`)") {
                }
            }
        }
    }

    internal fun meetingTemporaryChatBean(data: String?) {
        val bodyJO = JSONObject(data ?: "")
        val contentJO = bodyJO.optJSONObject("data") ?: (bodyJO.optJSONArray("data")?.get(0) as? JSONObject)
        val avatar = contentJO?.optString("avatar")
        val content = if (contentJO?.optLong("type", 1) == 2L) "${MeetingService.getInstance().meetingOperationService?.getMeetingHost()}${contentJO?.optString("content")}" else contentJO?.optString("content")
        val createdAt = contentJO?.optLong("createdAt")
        val myself = contentJO?.optBoolean("myself")
        val nickName = contentJO?.optString("nickName")
        val key = MeetingTempChatKeyUtil.getChatKey()
        val type = contentJO?.optLong("type", 1)
        val status = 0L
        val subType = 0L
        val id = contentJO?.optLong("id")
        val meetingTemporaryChatBean = MeetingTemporaryChatBean(avatar, content, createdAt, myself, nickName, key, type, status, subType, id)
        realPushMessage(meetingTemporaryChatBean, true)
    }

    /**
     * Any result carrying picker items is handled, whatever the request code. Only the first
     * chosen image is uploaded. A missing file returns early without calling super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val images = data?.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as? List<*>
        if (images != null) {
            val firstFile = images.first() as ImageItem
            val picFile = File(firstFile.path)
            Log.d(TAG, "is file exist::${picFile.exists()}")
            if (!picFile.exists()) return
            // The upload reply has the same shape as a text reply, so it goes through the same
            // parsing and push.
            MeetingService.getInstance().meetingOperationService?.uploadImage(picFile, object : ICallback<String> {
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    meetingTemporaryChatBean(data)
                }

                override fun onError(errCode: Int, errMessage: String?) {
                    this@TempChatDialog.showToastMsg(errMessage ?: "")
                }

            })
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Normalizes an incoming bean the way meetingTemporaryChatBean does: a fresh key, status and
     * subType 0, and the host prefixed for type 2. It then records the bean. With isNeedPush false
     * it is only stored, to appear on the next ready() replay.
     */
    fun someoneChat(temporaryChatBean: MeetingTemporaryChatBean, isNeedPush: Boolean) {
        temporaryChatBean.key = MeetingTempChatKeyUtil.getChatKey()
        temporaryChatBean.status = 0
        temporaryChatBean.subType = 0
        if (temporaryChatBean.type == 2L)
            temporaryChatBean.content = "${MeetingService.getInstance().meetingOperationService?.getMeetingHost()}${temporaryChatBean.content}"
        messageList.add(temporaryChatBean)
        contentMessage.clear()
        contentMessage.add(temporaryChatBean)
        if (isNeedPush)
            pushMessage(GsonUtil.gsonString(contentMessage))
    }

    //有人加入会议
    fun someoneRealJoin(event: SomeoneJoinEvent, isNeedPush: Boolean) {
        // Join notices are type 3 with subType 2. The nickname is HTML-escaped because content is
        // rendered as markup.
        val currentBean = MeetingTemporaryChatBean(event.avatar, "${htmlText(event.nickName)}加入了会议", System.currentTimeMillis(), false, event.nickName, MeetingTempChatKeyUtil.getChatKey(), 3, 2, 0)
        if (contentMessage.size == 0) realPushMessage(currentBean, isNeedPush)
        else {
            val lastBean = contentMessage[0]  //取出数组的第一个数据 和当前数据比较,用作将数据合并的条件判定
            // When the merge applies, the first notice's count is pre-incremented and its page
            // entry is rewritten in place. The new bean is neither stored nor pushed. Unlike the
            // leave path, this update is sent even when isNeedPush is false.
            if (currentBean.type == lastBean.type && currentBean.subType == lastBean.subType && isNeedUpdate(currentBean, lastBean)) {
                //need change the message content
                val map = hashMapOf("key" to (lastBean.key
                        ?: ""), "content" to "${htmlText(lastBean.nickName)}等<span>${++lastBean.count}</span>人加入了会议")
                changeMessageContent(GsonUtil.gsonString(map))
            } //不需要更新消息，则新加入一条消息
            else
                realPushMessage(currentBean, isNeedPush)
        }
    }

    fun someoneRealNotice(content:String,type:Long, isNeedPush: Boolean) {
        // Generic system notice of type 3, with the caller's type used as subType. It is never
        // merged, and its avatar and nickname are empty.
        val currentBean = MeetingTemporaryChatBean("", content, System.currentTimeMillis(), false, "", MeetingTempChatKeyUtil.getChatKey(), 3, type, 0)
        realPushMessage(currentBean, isNeedPush)
    }

    //有人离开会议
    fun someoneRealLeave(event: SomeoneLeaveEvent, isNeedPush: Boolean) {
        // Leave notices are type 3 with subType 3, named by trueName.
        val currentBean = MeetingTemporaryChatBean("", "${htmlText(event.trueName)}离开了会议", System.currentTimeMillis(), false, event.trueName, MeetingTempChatKeyUtil.getChatKey(), 3, 3, 0)
        if (contentMessage.size == 0) realPushMessage(currentBean, isNeedPush)
        else {
            val lastBean = contentMessage[0]
            if (currentBean.type == lastBean.type && currentBean.subType == lastBean.subType && isNeedUpdate(currentBean, lastBean)) {
                //need change the message content
                val map = hashMapOf("key" to (lastBean.key
                        ?: ""), "content" to "${htmlText(lastBean.nickName)}等<span>${++lastBean.count}</span>人离开了会议")
                // The count is incremented even when the page is not updated.
                if (isNeedPush)
                    changeMessageContent(GsonUtil.gsonString(map))
            } //不需要更新消息，则新加入一条消息
            else
                realPushMessage(currentBean, isNeedPush)
        }
    }

    //判断是否需要合并消息
    private fun isNeedUpdate(currentBean: MeetingTemporaryChatBean, lastBean: MeetingTemporaryChatBean): Boolean {
        // The difference is measured from the first merged notice, because lastBean's time is
        // never advanced. For example, 45,000 ms apart merges and 61,000 ms does not. A null time
        // or nickname on either bean prevents merging.
        val condition1 = if (currentBean.createdAt != null && lastBean.createdAt != null) currentBean.createdAt!!.minus(lastBean.createdAt!!) < 60 * 1000 else null
        val condition2 = if (currentBean.nickName != null && lastBean.nickName != null) currentBean.nickName != lastBean.nickName else null
        // Merging also needs different nicknames, so a repeat from the same person starts a new
        // entry.
        return condition1 == true && condition2 == true
    }

    /**
     * Makes the bean the latest one, appends it to the shared history, and sends it as a
     * one-element array only when isNeedPush is true.
     */
    private fun realPushMessage(currentBean: MeetingTemporaryChatBean, isNeedPush: Boolean) {
        contentMessage.clear()
        contentMessage.add(currentBean)
        messageList.add(currentBean)
        if (isNeedPush)
            pushMessage(GsonUtil.gsonString(contentMessage))
    }

}
