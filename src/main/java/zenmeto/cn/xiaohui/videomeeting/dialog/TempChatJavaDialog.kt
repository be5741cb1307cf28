/*
 * Shows a chat page in a WebView inside a dismissible dialog and turns the page's script calls
 * into native toasts. initData checks that the meeting operation service exists, sets up and loads
 * the WebView, then pads the root view by the soft keyboard height. onDestroyView detaches and
 * destroys the WebView and removes the keyboard listener, so it needs the same activity that
 * initData registered against.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.annotation.Keep

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.presenter.members.ChatPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.members.ChatProtocol
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.utils.MeetingUtils

class TempChatJavaDialog(): BaseMeetingDialog<ChatProtocol.Presenter>(),ChatProtocol.View {

    /**
     * Stays null until initData finds it, and is reset to null after destroy, so later safe calls
     * on it do nothing.
     */
    var wvChat : WebView? = null


    override fun setContentView(): Int {
        return R.layout.dialog_meeting_chat
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initPresenter(): ChatProtocol.Presenter {
        return ChatPresenter(this)
    }

    override fun initData(view: View) {
        wvChat = rootView?.findViewById(R.id.wvTempChat)

        val ivClose = rootView!!.findViewById<View>(R.id.ivClose)
        // The hit area grows by 20dp in pixels, for example 60px on a density-3 screen.
        MeetingUtils.expandViewTouchDelegate(ivClose, SizeUtils.dp2px(20f))
        ivClose.setOnClickListener { v: View? -> dismiss() }
        val meetingOperator = MeetingService.getInstance().meetingOperationService
        // Without the service the dialog dismisses before the WebView is set up or loaded, and no
        // keyboard listener is registered.
        if (meetingOperator == null) {
            showToastMsg("尚未初始化，请稍后再试")
            dismiss()
            return
        }
        initWebView()
        wvChat?.loadUrl("https://chat-host.example/meeting-discuss/")
        // Keep the content above the soft keyboard
        KeyboardUtils.registerSoftInputChangedListener(activity!!.window) { height ->
            rootView!!.setPadding(0, 0, 0, height)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The WebView is removed from the root before destroy() and then cleared, so nothing holds
        // the destroyed instance.
        val root = rootView as? ViewGroup
        root?.removeView(wvChat)
        wvChat?.destroy()
        wvChat = null
        KeyboardUtils.unregisterSoftInputChangedListener(activity!!.window)
    }

    override fun isActivityAttachDialog(): Boolean {
        // True only while an activity is attached and not finishing.
        return activity != null && !activity!!.isFinishing
    }

    private fun initWebView() {
        val seting = wvChat!!.settings
        seting.javaScriptEnabled = true
        // The check is strictly greater than LOLLIPOP, so mixed-content mode is set only from API
        // 22 up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            seting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        seting.setSupportZoom(true) // 支持缩放
        seting.builtInZoomControls = true // 启用内置缩放装置
        seting.displayZoomControls = false // 禁用用户界面上的缩放控制
        seting.useWideViewPort = true
        seting.javaScriptCanOpenWindowsAutomatically = true
        seting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        seting.loadWithOverviewMode = true
        seting.setDomStorageEnabled(true)
        seting.allowFileAccess = false // 禁止文件访问
        seting.pluginState = WebSettings.PluginState.ON
        try {
            val data = Bundle()
            data.putBoolean("standardFullStrean", true)
            data.putBoolean("supportLiteWnd", false)
            data.putInt("DefaultVideoScreen", 1)
        } catch (e: Exception) {
            Log.e("ChatDialog", e.message, e)
        }
        // Exposed to the page's scripts as "powerbabe"
        wvChat!!.addJavascriptInterface(VideoMeetingTempChat(), "powerbabe")
    }


    companion object {
        private const val TAG = "ChatDialog"

        /**
         * Returns a cancelable dialog with an empty arguments bundle.
         */
        fun newInstance():TempChatJavaDialog {
            val args = Bundle()
            val fragment = TempChatJavaDialog()
            fragment.isCancelable = true
            fragment.arguments = args
            return fragment
        }
    }



    /**
     * Methods marked JavascriptInterface can be called by page scripts, which the WebView runs off
     * the main thread. Each method shows its argument or a fixed text as a toast, and a null
     * argument from the page throws at the non-null assertion.
     */
    @Keep
    internal inner class VideoMeetingTempChat {


        @JavascriptInterface
        @Keep
        fun ready() {
            showToastMsg(" ready")
        }

        @JavascriptInterface
        @Keep
        fun sendMessage(content: String?) {
            showToastMsg(content!!)
        }

        @JavascriptInterface
        @Keep
        fun sendPicture(content: String?) {
            showToastMsg(content!!)
        }

        @JavascriptInterface
        @Keep
        fun checkPicture(content: String?) {
            showToastMsg(content!!)
        }
    }
}
