/*
 * Drives the content of the in-meeting floating window. When EasyFloat inflates the layout, invoke
 * binds the views, moves the shared desktop WebView into the window and redisplays whatever
 * material MeetingContext says is current. EventBus handlers then switch the window between live
 * video, desktop or screen web pages, images, media playback, the X5 file reader, an empty
 * placeholder and a collaborative whiteboard; most switches go through goneAllMeterialPanelExcept,
 * which hides every other panel. State is shared through MeetingContext: current material, play
 * URL, reused WebViews and whiteboard flags. Whiteboard messages that arrive before the page
 * reports ready are queued and replayed. A tap saves playback state, releases players and opens
 * the full meeting screen.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.Keep

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.lzf.easyfloat.utils.DisplayUtils
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.Log
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsReaderView

import java.io.File
import java.io.Serializable
import java.util.ArrayList

import kotlin.math.abs

import zenmeto.cn.xiaohui.im.ImageType
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.AppFloatAnimator
import zenmeto.cn.xiaohui.utils.FileUtil
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.util.EnvironmentUtils
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderView
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingPhoneLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingScreenInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.MeterialType
import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopGrantPrivilegeEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopShareErrorEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.DisplayingEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitDesktopShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitFileShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitLiveEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitPhoneLiveEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.ShowFloatWindow
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneJoinEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneLeaveEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SwitchHostEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.VideoProgressEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.WhiteboardAllEvent
import zenmeto.cn.xiaohui.videomeeting.common.FileTypeIconMapping
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.BaseFloatViewPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.FloatWindowPresenter
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * EasyFloat calls invoke with the inflated float layout. appContext is used for resources, for
 * creating WebViews and the float buttons, and for starting the meeting activity.
 */
class FloatWindowViewInitListener(var appContext: Context) : BaseFloatViewListener(), OnInvokeView {

    /**
     * Returns the FloatWindowPresenter declared below, typed as the base presenter.
     */
    override fun getPresenter(): BaseFloatViewPresenter {
        return floatWindowPresenter
    }

    /**
     * The presenter is built with this listener, so it can call back into the public display and
     * hide methods.
     */
    private var floatWindowPresenter: FloatWindowPresenter = FloatWindowPresenter(this)

    init {
        // Registration happens as soon as the object exists; destroyView holds the matching
        // unregister. Handlers run on the threads named in each @Subscribe.
        EventBus.getDefault().register(this)
    }

    /**
     * Holds whiteboardDrawing and whiteboardClear messages received before the whiteboard page is
     * ready. realUploadWhiteboardInfo replays them in arrival order, and closeWhiteboardClearCatch
     * empties the list.
     */
    private val drawingCatchList = ArrayList<JSONObject>()

    /**
     * While false, drawing messages are queued instead of sent. It becomes true after the first
     * upload to a ready page, or immediately when an already loaded whiteboard is reattached.
     */
    private var realLoadFinish = false

    /**
     * Local copy of MeetingContext.playUrl for the desktop WebView. displayDesktopInMainWindow
     * compares against it to avoid reloading the same stream.
     */
    private var playUrl: String? = null

    /**
     * Every short-tap path (WebView touch listeners, the player click hook) ends in performClick
     * on this view, which leads to onDoubleClick.
     */
    private lateinit var flFloatWindow: FrameLayout

    /**
     * Shared WebView taken from MeetingContext. oldCanEdit keeps its isCanEdit value from before
     * the float forced it to true; a short tap restores it.
     */
    private var wv4Desktop: MeetingWebView? = null
    private var oldCanEdit = false

    private lateinit var view: View
    private lateinit var flLiveContent: VideoRenderView
    internal lateinit var xhVideoPlayer: XHVideoMeetingVideoPlayer

    /**
     * updateAndSaveSomeInfo and onVideoProgress read these flags. isMediaPlayerPrepared lets
     * onVideoProgress drive the manager directly, and isMediaStartPrepared stops it from calling
     * startOrStopPlay again while a start is pending.
     */
    internal var isMediaPlayerPrepared = false
    internal var isMediaStartPrepared = false

    /**
     * Container that hosts the shared desktop WebView. hideWebviewOfDesktop clears the page only
     * when this container was visible.
     */
    private lateinit var zwv4Desktop: LinearLayout

    private lateinit var progressbar: ProgressBar
    /**
     * Created lazily in openLocalFile. openTbsReaderView records that a file was handed to it, so
     * the reader is stopped before it is replaced and in onDestoryView.
     */
    private var tbsReaderView : TbsReaderView?= null
    private var openTbsReaderView = false
    private lateinit var tbsReaderViewContainer: RelativeLayout

    /**
     * openLocalFile hides progressContainer once a cached or downloaded file reaches the reader.
     */
    internal lateinit var progressContainer : LinearLayout
    internal lateinit var downloadProgressBar: ProgressBar

    private lateinit var zlWhiteboard: LinearLayout
    /**
     * Last whiteboardShare message. Its data is replayed when the page reports ready;
     * closeWhiteboardClearCatch sets it back to null.
     */
    private var whiteboardShareEvent: WhiteboardAllEvent? = null

    private lateinit var iv4SpaceFile: ImageView
    private lateinit var liUnkownMeteral: LinearLayout
    private lateinit var liMaterialEmpty: LinearLayout
    private lateinit var tvMeetingInfoTitle: TextView
    /**
     * Banner shown only to the host while a phone screen is shared. displayContent and
     * onSwitchHost hide it.
     */
    private lateinit var llSameScreen: LinearLayout

    /**
     * Ensures initVideoPlayParams runs at most once per listener instance.
     */
    private var isInitVideoPlayParams: Boolean = false

    /**
     * Returns early for a null view or a destroyed Activity. In that case the lateinit views stay
     * unset and any later access to them throws.
     */
    override fun invoke(view: View?) {
        if (view == null || (view.context as? Activity)?.isDestroyed == true) {
            return
        }
        this.view = view
        flLiveContent = this.view.findViewById<VideoRenderView>(R.id.flLiveContent)

        // The operation service gets the render container here, so displayLiveWindow only needs to
        // pass a user id and a type.
        MeetingService.getInstance().getMeetingOperationService()?.setDirectPlayVideoContainer(flLiveContent)

        xhVideoPlayer = this.view.findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer)

        zwv4Desktop = this.view.findViewById<LinearLayout>(R.id.zwv4Desktop)

        zlWhiteboard = this.view.findViewById<LinearLayout>(R.id.zlWhiteboard)

        progressbar = this.view.findViewById<ProgressBar>(R.id.progressbar)
        tbsReaderViewContainer = this.view.findViewById<RelativeLayout>(R.id.tbsReaderViewContainer)

        progressContainer = this.view.findViewById<LinearLayout>(R.id.progressContainer)
        downloadProgressBar= this.view.findViewById<ProgressBar>(R.id.downloadProgressBar)

        // The URL and the WebView come from MeetingContext because the same instance moves between
        // the main screen and the float.
        playUrl = MeetingContext.playUrl
        wv4Desktop = MeetingContext.wv4Desktop
        oldCanEdit = wv4Desktop?.isCanEdit ?: false
        // The WebView stays editable while in the float. The touch listeners in initWebView
        // restore oldCanEdit before switching back.
        wv4Desktop?.isCanEdit = true
        // A view can have only one parent, so addView below would throw IllegalStateException if
        // the WebView were still attached to its previous container.
        if (wv4Desktop?.parent != null) {
            //wv4Desktop时重复使用的，保持单例的
            val p = wv4Desktop!!.parent as ViewGroup
            p.removeView(wv4Desktop)
        }
        wv4Desktop?.let { wv ->

            wv.scaleX = 1f
            wv.scaleY = 1f

            initWebView(wv)

            // Fills the LinearLayout container, with the content centred.
            val layoutParams = android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT)
            layoutParams.gravity = Gravity.CENTER
            wv.layoutParams = layoutParams
            zwv4Desktop.addView(wv)
        }
        iv4SpaceFile = this.view.findViewById<ImageView>(R.id.iv4SpaceFile)
        liUnkownMeteral = this.view.findViewById<LinearLayout>(R.id.llUnkownMeteral)
        liMaterialEmpty = this.view.findViewById<LinearLayout>(R.id.liMaterialEmpty)
        tvMeetingInfoTitle = this.view.findViewById<TextView>(R.id.tvMeetingInfoTitle)
        llSameScreen = this.view.findViewById<LinearLayout>(R.id.llSameScreen)

        val ivClose = this.view.findViewById<ImageView>(R.id.ivClose)
        // Clicking close runs the base class's end-meeting confirmation, with the application
        // context and endMeeting set to true.
        ivClose.setOnClickListener {
            LogUtils.i(TAG, "点击关闭会议...")
            val endMeeting = true
            alertEndMeeting(BaseApplication.getBaseApp().getApplicationContext(), endMeeting)
        }
        val ivEclipse2Buttons = this.view.findViewById<ImageView>(R.id.ivEclipse2Buttons)
        // Hides this float and shows the compact button float instead.
        ivEclipse2Buttons.setOnClickListener {
            switch2ButtonMode()
        }

        // Taps on the player are forwarded to the window's click. The lambda reads flFloatWindow
        // only at click time, so assigning it on the next line is enough.
        xhVideoPlayer.setOnClickUiListener(View.OnClickListener { flFloatWindow.performClick() })

        flFloatWindow = this.view.findViewById<FrameLayout>(R.id.flFloatWindow)!!
        // The click passes through NoDoubleClickListener.noDoubleClick to onDoubleClick, which
        // opens the full meeting screen.
        flFloatWindow.setOnClickListener(object: NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
               onDoubleClick()
            }
        })

        // Shows whatever material was on display before the float opened.
        showOpeningMaterial()
    }

    /**
     * A visible progress spinner marks a switch that is already under way, so further taps are
     * ignored. Playback state is saved before onDestoryView releases the players, because the
     * position can no longer be read afterwards.
     */
    private fun onDoubleClick() {
        LogUtils.i(TAG, "点击切换至会议主界面...")
        if (progressbar.visibility == View.VISIBLE) {
            return
        }

        updateAndSaveSomeInfo()

        // Tints the indeterminate spinner with color_A6C7FF.
        val colorBlack= appContext.getResources().getColor(R.color.color_A6C7FF)
        val color = ColorStateList.valueOf(colorBlack)
        progressbar.setIndeterminateTintList(color)
        progressbar.setIndeterminateTintMode(PorterDuff.Mode.SRC_ATOP)
        progressbar.visibility = View.VISIBLE
        onDestoryView()
        // The meeting activity starts only while a MeetingContext exists; without one, the spinner
        // stays visible and later taps stay ignored.
        MeetingContext.getInstanceOrNull()?.let {
            XhMeetingActivity.goActivity(appContext, it.meetingKey)
        }
    }

    /**
     * Acts only for a prepared media file when the meeting service is initialised. It copies the
     * player position in milliseconds and the playing flag into the shared
     * DisplayingSpaceFileInfo, so that record keeps them after the float closes.
     */
    private fun updateAndSaveSomeInfo() {
        if (isMediaPlayerPrepared && MeetingService.getInstance().isInit()) {
            val info = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo
            if (info is DisplayingSpaceFileInfo) {
                val fileProp = info
                if (FileTypeIconMapping.isMedia(fileProp.fileUrl)) {
                    fileProp.currentPosition = xhVideoPlayer.currentPositionWhenPlaying.toLong()
                    if (isMediaPlayerPrepared) {
                        val manager = xhVideoPlayer.gsyVideoManager
                        fileProp.isCurrentPlaying = manager.isPlaying
                    } else {
                        fileProp.isCurrentPlaying = false
                    }
                }
            }
        }
    }

    /**
     * Stops the X5 reader only if a file was opened, then releases every GSY player. Release
     * errors are logged and swallowed so the caller can carry on switching screens.
     */
    override fun onDestoryView() {
        if (openTbsReaderView) {
            tbsReaderView?.onStop()
        }
        try {
            GSYVideoManager.releaseAllVideos()
        } catch (e: Exception) {
            MeetingLog.e("xhmeeting", e)
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    private fun initWebView(wv: WebView) {
        val settings = wv.settings
        wv.setHorizontalScrollBarEnabled(false)
        wv.setVerticalScrollBarEnabled(false)
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.setAppCacheEnabled(false)
        settings.databaseEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        //设置支持缩放
        settings.setSupportZoom(false)
        //设置内置的缩放控件
        settings.builtInZoomControls = false
        //隐藏原生缩放控件
        settings.displayZoomControls = false
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        wv.setBackgroundColor(appContext.resources.getColor(R.color.color_222c44))
        wv.addJavascriptInterface(MeetingJsObject(), "android")
        val lastUserAgent = settings.userAgentString
        // The page sees the current user agent with ";xiaohui" appended.
        settings.userAgentString = "$lastUserAgent;xiaohui"
        // This is the later of two layout-algorithm assignments, so NARROW_COLUMNS is the one that
        // applies.
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        // The size is given in CSS pixels; the WebView applies the display density itself.
        settings.defaultFontSize = 14
        // The page starts at 75 percent scale.
        wv.setInitialScale(75)
        // Returning false leaves scrolling and clicks to the WebView. A press shorter than 500 ms
        // counts as a tap. For example, down at 1000 ms and up at 1300 ms gives 300 ms, which
        // restores isCanEdit, removes this listener and opens the meeting screen. An up at 1700 ms
        // gives 700 ms and does nothing.
        wv.setOnTouchListener(object : View.OnTouchListener {
            private var downTime: Long? = null
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    downTime = System.currentTimeMillis()
                }
                if (event?.action == MotionEvent.ACTION_UP && downTime != null) {
                    val touchLastLong = System.currentTimeMillis() - downTime!!
                    if (touchLastLong < 500) {
                        wv4Desktop?.isCanEdit = oldCanEdit
                        wv.setOnTouchListener(null)
                        flFloatWindow.performClick()
                    }
                }
                return false
            }

        })
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    private fun initWhiteboardWebView(wv: WebView, isNeedReopen: Boolean) {
        val meetingWebSettings = wv.settings //设置WebView属性,运行执行js脚本
        meetingWebSettings.javaScriptEnabled = true
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            meetingWebSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        meetingWebSettings.setSupportZoom(true) //设置可以支持缩放
        meetingWebSettings.builtInZoomControls = true //设置出现缩放工具
        meetingWebSettings.displayZoomControls = false //去掉缩放工具
        meetingWebSettings.useWideViewPort = true //扩大比例的缩放
        meetingWebSettings.setSupportMultipleWindows(true)
        meetingWebSettings.setAppCacheEnabled(true)
        meetingWebSettings.setGeolocationEnabled(true)
        meetingWebSettings.setAppCacheMaxSize(Long.MAX_VALUE)
        meetingWebSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        meetingWebSettings.javaScriptCanOpenWindowsAutomatically = true
        meetingWebSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        meetingWebSettings.loadWithOverviewMode = true // 缩放至屏幕的大小
        meetingWebSettings.domStorageEnabled = true
        meetingWebSettings.allowFileAccess = false
        meetingWebSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        // A reopen reuses a page that already received its initial data, so drawing messages may
        // go straight through. The old interface is removed before the same name is added again.
        if (isNeedReopen) {
            realLoadFinish = true
            wv.removeJavascriptInterface("powerbabe")
        }
        wv.addJavascriptInterface(VideoMeetingWhiteboard(), "powerbabe")
        // Same 500 ms tap rule as the desktop WebView: a quick tap restores isCanEdit and opens
        // the meeting screen.
        wv.setOnTouchListener(object : View.OnTouchListener {
            private var downTime: Long? = null
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    downTime = System.currentTimeMillis()
                }
                if (event?.action == MotionEvent.ACTION_UP && downTime != null) {
                    val touchLastLong = System.currentTimeMillis() - downTime!!
                    if (touchLastLong < 500) {
                        wv4Desktop?.isCanEdit = oldCanEdit
                        wv.setOnTouchListener(null)
                        flFloatWindow.performClick()
                    }
                }
                return false
            }
        })
    }

    /**
     * Shows an existing float tagged "meetingFloatButton" if there is one. Otherwise it builds one
     * at the right edge, centred vertically, shown over every app and snapping to the nearer side
     * after a drag; the drag callbacks share the same listener instance.
     */
    private fun openFloatButtonsView() {
        val savedView = EasyFloat.getAppFloatView("meetingFloatButton")
        if (savedView != null) {
            EasyFloat.showAppFloat("meetingFloatButton")
            return
        }
        val floatBtnsListener: FloatButtonsViewInitListener = FloatButtonsViewInitListener()
        EasyFloat.with(appContext)
                .setLayout(R.layout.float_buttons_revision, floatBtnsListener)
                .setGravity(Gravity.CENTER_VERTICAL or Gravity.END).setAppFloatAnimator(AppFloatAnimator())
                .setShowPattern(ShowPattern.ALL_TIME)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setTag("meetingFloatButton").registerCallbacks(FloatButtonsDragCallbacks(floatBtnsListener)).show()
    }

    /**
     * The window is hidden, not dismissed, so a ShowFloatWindow event can show it again without
     * inflating it anew.
     */
    fun switch2ButtonMode() {
        EasyFloat.hideAppFloat("meetingFloatWindow")
        openFloatButtonsView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun showFloatWindow(event: ShowFloatWindow) {
        LogUtils.i(TAG, "显示浮窗模式...")
        // Shows the hidden float again and recentres it on screen.
        EasyFloat.showAppFloat("meetingFloatWindow")
        postCenterGravity()
    }

    private fun postCenterGravity() {
        // The post runs after the view is laid out, so its width and height are known when
        // doGravity computes the position.
        val view = EasyFloat.getAppFloatView("meetingFloatWindow")
        if (view != null) {
            view.post(object:Runnable{
                override  fun run() {
                    doGravity(view, Gravity.CENTER)
                }
            })
        }
    }

    /**
     * Positions the window in screen coordinates, using the display height minus the status bar.
     * Example: display 1080×2340, status bar 80, view 540×300. CENTER gives x = 270 and y = (2260
     * − 300) × 0.5 = 980; the right-side case gives x = 540. Any other gravity leaves params
     * unchanged but still pushes them to the WindowManager.
     */
    private fun doGravity(view: View, gravity: Int) {
        val params = view.layoutParams as WindowManager.LayoutParams
        val windowMgr = BaseApplication.getBaseApp().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenSize = Rect()
        windowMgr.defaultDisplay.getRectSize(screenSize)
        val screenHeight = screenSize.bottom - DisplayUtils.statusBarHeight(view)
        when (gravity) {
            Gravity.CENTER -> {
                params.x = 0 + ((screenSize.right - view.width) * 0.5f).toInt()
                params.y = ((screenHeight - view.height) * 0.5f).toInt()
            }
            Gravity.CENTER_VERTICAL or Gravity.RIGHT, Gravity.CENTER_VERTICAL or Gravity.END -> {
                params.x = screenSize.right - view.width
                params.y = ((screenHeight - view.height) * 0.5f).toInt()
            }
        }
        windowMgr.updateViewLayout(view, params)
    }


    /**
     * 在未打开的情况下，如果有演示的资料，需要重新演示出来
     */
    fun showOpeningMaterial() {
        // If MeetingContext says the whiteboard is open, it is reattached with needReAdd set to
        // true, which skips reloading the page. A missing meeting name leaves an empty title, and
        // no current material shows the empty placeholder.
        if (MeetingContext.getInstanceOrNull()?.isWhiteboardOpen == true) {
            showWhiteboard(true)
        }
        tvMeetingInfoTitle.text = (MeetingContext.getInstanceOrNull()?.meetingInfo?.naturalName) ?: ""
        val welcomeItem = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo
        if (welcomeItem != null) {
            // displayContent stores the same item back into MeetingContext before dispatching it.
            displayContent(welcomeItem as Serializable?)
        } else {
            liMaterialEmpty.visibility = View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onDisplayContent(event: DisplayingEvent) {
        // Any open whiteboard is closed first, because new material replaces it in the window.
        LogUtils.i(TAG, "onDisplayContent...")
        closeWhiteboardEvent()
        val item = event.item
        displayContent(item as Serializable?)
    }

    private fun displayContent(item : Serializable?) {
        // Hides the same-screen banner, records the item as the current material, and dispatches
        // on its runtime type. Any other type is stored but changes no panel.
        llSameScreen.visibility = View.GONE
        MeetingContext.getInstanceOrNull()?.displayingMaterialInfo = item
        if (item is DisplayingLiveInfo) {
            val siteInfo = item
            displayLiveWindow(siteInfo.id, siteInfo.type)
        } else if (item is DisplayingDesktopInfo) {
            displayDesktopInMainWindow(item)
        } else if (item is DisplayingSpaceFileInfo) {
            displayFileInMainWindow(item)
        } else if (item is DisplayingScreenInfo) {
            displayScreenInMainWindow(item)
        } else if (item is DisplayingPhoneLiveInfo) {
            // For phone sharing, the host sees only the banner. Other members get the web page for
            // type 6 or the live render for type 98; any other type changes nothing.
            if (MeetingContext.getInstanceOrNull()?.isHost == true) {
                llSameScreen.visibility = View.VISIBLE
                val tvSame = llSameScreen.findViewById<TextView?>(R.id.tvSameScreen)
                if (tvSame != null) {
                    tvSame.text = "${MeetingContext.getInstanceOrNull()?.meetingInfo?.naturalName ?: ""}正在共享手机屏幕"
                }
            } else if (item.type == 6) {
                displayPhoneLiveInMainWindow(item)
            } else if (item.type == 98) {
                displayLiveWindow(item.from, item.type)
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun displayPhoneLiveInMainWindow(phoneLiveInfo: DisplayingPhoneLiveInfo?) {
        // Other panels are hidden before the null check, so a null argument still clears them. The
        // pull address is then loaded into the shared WebView and stored as playUrl both here and
        // in MeetingContext.
        goneAllMeterialPanelExcept(MeterialType.WEBVIEW_PANEL)
        if (phoneLiveInfo == null) {
            return
        }
        MeetingContext.getInstanceOrNull()?.displayingMaterialInfo = phoneLiveInfo
        showWebView4Desktop()
        wv4Desktop?.settings?.setJavaScriptEnabled(true)
        wv4Desktop?.settings?.pluginState = WebSettings.PluginState.ON
        playUrl = phoneLiveInfo.streamingPullAddr
        MeetingContext.playUrl = phoneLiveInfo.streamingPullAddr
        wv4Desktop?.loadUrl(phoneLiveInfo.streamingPullAddr)
    }

    /**
     * Hides the other panels and makes both the container and the shared WebView visible. Hiding
     * never runs for the web panel itself, so the loaded page is kept.
     */
    private fun showWebView4Desktop() {
        goneAllMeterialPanelExcept(MeterialType.WEBVIEW_PANEL)
        if (zwv4Desktop.visibility != View.VISIBLE) {
            zwv4Desktop.visibility = View.VISIBLE
        }
        if (wv4Desktop?.visibility != View.VISIBLE) {
            wv4Desktop?.visibility = View.VISIBLE
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onVideoProgress(videoProgressEvent: VideoProgressEvent) {
        // Only followers react. The host returns at once, and so does a member not following the
        // space file. While a space file is shown, a progress event for a different id is ignored.
        if (MeetingContext.getInstanceOrNull()?.isHost == true) {
            return
        }
        if (MeetingContext.getInstanceOrNull() != null && !MeetingContext.getInstanceOrNull()!!.isSpaceFileFollow) {
            return
        }
        val displayInfo = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo
        if (displayInfo is DisplayingSpaceFileInfo) {
            if (displayInfo.id != (videoProgressEvent.id)) {
                return
            }
        }
        // currentTime is multiplied by 1000 to give milliseconds; for example, 12.5 becomes 12500.
        val currentPosition = (videoProgressEvent.currentTime * 1000).toLong()
        val fileProp = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo
        fileProp?.currentPosition = currentPosition
        val manager = xhVideoPlayer.gsyVideoManager

        // Action 0 seeks only when the drift exceeds 5000 ms. For example, a local 20000 against a
        // remote 12500 gives 7500, so it seeks. Action 1 always seeks. A time of 0 or less never
        // seeks.
        if (videoProgressEvent.currentTime > 0) {
            if (videoProgressEvent.action != null && videoProgressEvent.action == 0) {
                val trend = abs(manager.currentPosition - currentPosition)
                if (trend > 5000) {
                    manager.seekTo(currentPosition)
                }
            } else if (videoProgressEvent.action != null && videoProgressEvent.action == 1) {
                manager.seekTo(currentPosition)
            }
        }


        // A prepared player is started or paused to match playState. An unprepared player that is
        // not already starting is started only when the remote side is playing.
        if (isMediaPlayerPrepared) {
            if (videoProgressEvent.playState) {
                xhVideoPlayer.gsyVideoManager.start()
            } else {
                xhVideoPlayer.gsyVideoManager.pause()
            }
        } else if (!isMediaStartPrepared) {
            if (videoProgressEvent.playState) {
                xhVideoPlayer.startOrStopPlay()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onQuitLiveShare(event: QuitLiveEvent) {
        LogUtils.i(TAG, "onQuitLiveShare..." + event.toString())
        // Acts only when the event has an id; the presenter receives the whole event.
        event.id?.let {
            floatWindowPresenter.displayEmptyPanelIfQuitTopLive(event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onQuitFileShare(event: QuitFileShareMaterialEvent) {
        LogUtils.i(TAG, "onQuitFileShare..." + event.toString())
        floatWindowPresenter.displayEmptyPanelIfQuitTopFile(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onDesktopShareError(event: DesktopShareErrorEvent) {
        LogUtils.i(TAG, "onDesktopShareError..." + event.toString())
        event.id?.let {
            floatWindowPresenter.displayEmptyPanelIfQuitTopDesktop(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onQuitMaterialEvent(event: QuitMaterialEvent) {
        LogUtils.i(TAG, "onQuitMaterialEvent..." + event.toString())
        // Unlike the other quit handlers, the id is passed on without a null check.
        val id = event.id
        floatWindowPresenter.quitMaterialDisplay(id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onQuitDesktopShare(event: QuitDesktopShareMaterialEvent) {
        LogUtils.i(TAG, "onQuitDesktopShare..." + event.toString())
        event.id?.let {
            floatWindowPresenter.displayEmptyPanelIfQuitTopDesktop(it)
        }
    }

    /**
     * ThreadMode.MAIN delivers at once when the event is posted on the main thread, whereas
     * MAIN_ORDERED always queues.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun onQuitPhoneLiveEvent(event: QuitPhoneLiveEvent) {
        if (event.id != null) {
            floatWindowPresenter.quitMaterialDisplay(event.id)
        }
    }

    fun goneLiveContent() {
        flLiveContent.visibility = View.GONE
    }

    /**
     * The kind of file is chosen by URL: images load through Glide; media goes to the player, with
     * one-time setup and the audio layout, then a runnable 500 ms later that receives the previous
     * and new records; suffixes X5 can open go to the reader; anything else shows the unknown-file
     * panel.
     */
    fun displayFileInMainWindow(fileProp: DisplayingSpaceFileInfo?) {
        if (fileProp == null) {
            return
        }
        if (ImageType.isImage(fileProp.fileUrl)) {
            showIv4SpaceFile()
            Glide.with(iv4SpaceFile)
                    .load(fileProp.fileUrl)
                    .into(iv4SpaceFile)
        } else if (FileTypeIconMapping.isMedia(fileProp.fileUrl)) {
            showVideoPlayer()
            if (!this.isInitVideoPlayParams) {
                initVideoPlayParams()
            }
            xhVideoPlayer.setSomeAudioLayout(fileProp.fileUrl)
            val oriInfo = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo
            xhVideoPlayer.postDelayed(DisplayFileRunnable(oriInfo, this, fileProp), 500L)
        } else if (QbSdk.isSuportOpenFile(FileUtil.getFileSuffix(fileProp.fileUrl), 1)) {
            showTbsReaderViewContent()
            displayNetFile(fileProp.id,  fileProp.title, fileProp.fileUrl)
        } else {
            showUnknownFilePanel()
        }
    }

    /**
     * The cache name is the String hashCode of id + title + url, followed by the URL's text from
     * the last dot. For example, ".../report.pdf" gives "<hash>.pdf". The same three inputs map to
     * the same file, so a second display opens the cached copy instead of downloading again.
     */
    private fun displayNetFile(id: String, title: String, url: String) {
        var fileTypeWithDot = ""
        val index = url.lastIndexOf(".")
        if (index > 0) {
            fileTypeWithDot = url.substring(index)
        }
        val tempFileName = (id + title + url).hashCode().toString()
        val tempPath = EnvironmentUtils.getMeetingCachePath(appContext)
        val tmpFile = File(tempPath, tempFileName + fileTypeWithDot)
        val tmpFilePath = if (tmpFile.exists()) {
            tmpFile.absolutePath
        } else {
            tmpFile.absolutePath
        }

        if (tmpFile.exists()) {
            openLocalFile(tmpFilePath, tempPath)
        } else {
            downloadNetFile(url, tmpFilePath)
        }
    }

    /**
     * Builds the Bundle the reader needs (file path and temp folder). A previously opened reader
     * is stopped, detached and replaced by a new one, created with the top Activity as its
     * context. preOpen decides whether X5 can open the suffix. The progress view is hidden either
     * way, and any failure shows a toast and the unknown-file panel.
     */
    internal fun openLocalFile(localFile : String, tempPath : String)  {
        try {
            val fileType = FileUtil.getFileSuffix(localFile)
            val fileInfo = Bundle()
            fileInfo.putString("filePath",localFile)//要打开的文件绝对路径
            fileInfo.putString("tempPath",tempPath )//存放x5产生的临时文件路径
            if (openTbsReaderView) {
                tbsReaderView?.onStop()
                val parent = tbsReaderView?.getParent()
                if (parent is ViewGroup) {
                    parent.removeView(tbsReaderView)
                }
                tbsReaderView = null
            }
            if (tbsReaderView == null) {
                tbsReaderView = TbsReaderView(ActivityUtils.getTopActivity(), OpenLocalFileReaderCallback())
                tbsReaderViewContainer.addView(tbsReaderView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
            }

            val cannotOpen = if (tbsReaderView?.preOpen(fileType, false) == true) {
                false
            } else {
                true
            }
            progressContainer.visibility = View.GONE
            if (!cannotOpen) {
                try {
                    tbsReaderView?.openFile(fileInfo)
                } catch (e: Throwable) {
                    LogUtils.e("xhmeeting", e.toString())
                    ToastUtils.showShort(R.string.meeting_open_file_error)
                    showUnknownFilePanel()
                }
                openTbsReaderView = true
            } else {
                ToastUtils.showShort(R.string.meeting_open_file_error)
                showUnknownFilePanel()
                // The two log messages tell apart a supported type (the reader core could not open
                // it) from a type X5 does not support.
                if (QbSdk.isSuportOpenFile(fileType, 1)) {
                    MeetingLog.i("xhmeeting", appContext.getString(R.string.meeting_QbSdk_core_not_exist) + localFile)
                } else {
                    MeetingLog.i("xhmeeting", "QbSdk dont open unknown file:$localFile")
                }
            }
        } catch (e: Exception) {
            LogUtils.e("xhmeeting", e.toString())
            ToastUtils.showShort(R.string.meeting_open_file_error)
            showUnknownFilePanel()
        }
    }

    /**
     * Does nothing without a MeetingContext. The listener gets this object and the target path, so
     * the finished download can be opened from there.
     */
    private fun downloadNetFile(url: String, localFile: String) {
        MeetingContext.getInstanceOrNull()?.downloadNetFile(appContext, url, localFile, NetFileDownloadListener(this, localFile))
    }

    var touchDownTime = 0L

    /**
     * Handles taps on the reader. A press shorter than 300 ms, while the reader is visible and to
     * the left of a right-hand strip as wide as the close icon, opens the meeting screen. Example:
     * view 600 wide and icon 48 wide means x < 552 switches, so taps on the icon are left alone.
     * The down time is reset after every up.
     */
    fun onTouch(view:View, event: MotionEvent) {
        Log.d("--->","onTouch View=$view Event=$event")
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis()
        } else if (event.action == MotionEvent.ACTION_UP) {
            if (System.currentTimeMillis() - touchDownTime < 300) {
                val showingTbs = tbsReaderViewContainer.visibility == View.VISIBLE
                if (showingTbs) {
                    val ivClose = this.view.findViewById<ImageView>(R.id.ivClose)
                    if (ivClose != null) {
                        if (event.x < view.width - ivClose.width) {
                            onDoubleClick()
                        }
                    }
                }
            }
            touchDownTime = 0L
        }
    }

    /**
     * Clears all content panels. The placeholder appears only when isHost resolves to a value,
     * which requires a MeetingContext.
     */
    fun displayEmptyPanel() {
        goneAllMeterialPanelExcept(MeterialType.EMPTY_MATERIAL)
        if (MeetingContext.getInstanceOrNull()?.isHost != null) {
            liMaterialEmpty.visibility = View.VISIBLE
        }
    }

    /**
     * The container is animated to half scale without waiting for the animation. The same playUrl
     * skips the reload, but hiding the web panel clears playUrl, so returning to a desktop always
     * reloads it.
     */
    private fun displayDesktopInMainWindow(infoProp: DisplayingDesktopInfo?) {
        if (infoProp == null) {
            return
        }
        zwv4Desktop.animate().scaleX(0.5f).scaleY(0.5f).start()
        showWebview4Desktop()
        MeetingContext.getInstanceOrNull()?.desktopInfo = infoProp
        if (playUrl == (infoProp.playUrl)) {
            return
        }
        playUrl = infoProp.playUrl
        MeetingContext.playUrl = infoProp.playUrl

        // The requested size is 16:9 from the meeting's screen width; for example, 1080 gives a
        // width of 1920. Without a MeetingContext both values render as "null" in the query.
        val h = MeetingContext.getInstanceOrNull()?.screenWidth
        val w = h?.let { (it * 1.7777778f).toInt() }
        val dpi = ScreenUtils.getScreenDensityDpi()
        val floatUrl = StringUtils.appendUri(playUrl, "mobileMeeting=true&width=$w&height=$h&dpi=$dpi")
        wv4Desktop?.loadUrl(floatUrl)
        MeetingLog.d("--->","floatUrl=$floatUrl" )
    }

    /**
     * Always reloads. Uri.Builder appends the user token, IM user, company name and from=meeting
     * as encoded query parameters, while playUrl keeps only the base URL.
     */
    private fun displayScreenInMainWindow(scrennInfo: DisplayingScreenInfo?) {
        if (scrennInfo == null) {
            return
        }
        val meetingContext = MeetingContext.getInstanceOrNull()
        showWebview4Desktop()
        meetingContext?.displayingMaterialInfo = scrennInfo
        val screenUrl = Uri.parse(scrennInfo.url)
                .buildUpon()
                .appendQueryParameter("token", UserService.getInstance().getCurrentUserToken())
                .appendQueryParameter("xiaohui", UserService.getInstance().getCurrentUser().getImUser())
                .appendQueryParameter("companyName", ChatServerService.getInstance().getCompanyName())
                .appendQueryParameter("from", "meeting").build().toString()
        playUrl = scrennInfo.url
        MeetingContext.playUrl = scrennInfo.url
        wv4Desktop?.loadUrl(screenUrl)
        // the loaded url carries the user token, so only the base url is logged
        MeetingLog.d("--->","screenUrl=${scrennInfo.url}" )
    }

    private fun showWebview4Desktop() {
        goneAllMeterialPanelExcept(MeterialType.WEBVIEW_PANEL)
        if (zwv4Desktop.visibility != View.VISIBLE) {
            zwv4Desktop.visibility = View.VISIBLE
        }
        if (wv4Desktop?.visibility != View.VISIBLE) {
            wv4Desktop?.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the render container and asks the operation service to play the stream for that id and
     * type.
     */
    fun displayLiveWindow(id: String, type: Int) {
        showFl4LiveContent()
        MeetingService.getInstance().getMeetingOperationService()?.setDirectPlayUserName(id, type)
    }

    /**
     * The KNOWN_FILE_PANEL check in goneAllMeterialPanelExcept is what leaves liUnkownMeteral
     * visible here.
     */
    fun showUnknownFilePanel() {
        goneAllMeterialPanelExcept(MeterialType.KNOWN_FILE_PANEL)
        if (liUnkownMeteral.visibility != View.VISIBLE) {
            liUnkownMeteral.visibility = View.VISIBLE
        }
    }

    private fun showFl4LiveContent() {
        goneAllMeterialPanelExcept(MeterialType.LIVE_PANEL)
        if (flLiveContent.visibility != View.VISIBLE) {
            flLiveContent.visibility = View.VISIBLE
        }
    }

    private fun showIv4SpaceFile() {
        goneAllMeterialPanelExcept(MeterialType.IMAGE_PANEL)
        if (iv4SpaceFile.visibility != View.VISIBLE) {
            iv4SpaceFile.visibility = View.VISIBLE
        }
    }

    private fun showVideoPlayer() {
        goneAllMeterialPanelExcept(MeterialType.VIDEO_PAENL)
        if (xhVideoPlayer.visibility != View.VISIBLE) {
            xhVideoPlayer.visibility = View.VISIBLE
        }
    }

    private fun showTbsReaderViewContent() {
        goneAllMeterialPanelExcept(MeterialType.TBS_READER_VIEW_PANEL)
        if (tbsReaderViewContainer.visibility != View.VISIBLE) {
            tbsReaderViewContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the fullscreen, title and back controls, and turns off touch and the control widgets;
     * onVideoProgress and the float's click hook drive the player instead. The MP3 view is sized
     * to 80 dp.
     */
    private fun initVideoPlayParams() {
        xhVideoPlayer.fullscreenButton.setVisibility(View.GONE)
        xhVideoPlayer.titleTextView.visibility = View.INVISIBLE
        xhVideoPlayer.backButton.visibility = View.GONE
        xhVideoPlayer.isEnabled = false //屏蔽掉视频播放控制
        xhVideoPlayer.setEnableControlWidget(false)
        xhVideoPlayer.resetMP3View(SizeUtils.dp2px(80F))
        xhVideoPlayer.fullscreenButton.setVisibility(View.GONE)
        xhVideoPlayer.titleTextView.visibility = View.INVISIBLE
        xhVideoPlayer.backButton.visibility = View.GONE
        xhVideoPlayer.setIsTouchWiget(false)
        isInitVideoPlayParams = true
    }

    /**
     * Hides every panel except the one named. Side effects: hiding the video always stops
     * playback, and hiding a visible web panel clears its page. The whiteboard and the same-screen
     * banner are untouched. Example: IMAGE_PANEL hides the placeholder, unknown-file, web, live,
     * video and reader panels.
     */
    private fun goneAllMeterialPanelExcept(meterialType: MeterialType) {
        if (meterialType != MeterialType.EMPTY_MATERIAL) {
            hideBackgroundLayer()
        }
        if (meterialType != MeterialType.KNOWN_FILE_PANEL) {
            hideUnknownFilePanel()
        }
        if (meterialType != MeterialType.WEBVIEW_PANEL) {
            hideWebviewOfDesktop()
        }
        if (meterialType != MeterialType.IMAGE_PANEL) {
            hideShowingImageView()
        }
        if (meterialType != MeterialType.LIVE_PANEL) {
            hideFlLiveContent()
        }
        if (meterialType != MeterialType.VIDEO_PAENL) {
            hideVideoPlayer()
        }
        if (meterialType != MeterialType.TBS_READER_VIEW_PANEL) {
            hideTbsReaderView()
        }
    }

    /**
     * The reader container is left as it is.
     */
    fun goneFileContent() {
        hideShowingImageView()
        hideVideoPlayer()
        hideUnknownFilePanel()
    }

    /**
     * Unlike hideWebviewOfDesktop, this resets the page whether or not the container is visible.
     */
    fun goneDesktopContent() {
        resetWebView()
        zwv4Desktop.visibility = View.GONE
        MeetingLog.d("--->","goneDesktopContent=$playUrl" )
    }

    /**
     * Acts only when MeetingContext.playUrl is set. It clears both copies of the URL and loads
     * empty HTML into the shared WebView, keeping the instance so it can be reused.
     */
    override  fun resetWebView() {
        if (MeetingContext.playUrl != null) {
            playUrl = null
            MeetingContext.playUrl = null
            MeetingContext.wv4Desktop?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        }
    }

    /**
     * Playback is stopped even when the player is already hidden.
     */
    private fun hideVideoPlayer() {
        if (xhVideoPlayer.visibility == View.VISIBLE) {
            xhVideoPlayer.visibility = View.GONE
        }
        stopPlayVideo()
    }

    private fun hideTbsReaderView() {
        if (tbsReaderViewContainer.visibility == View.VISIBLE) {
            tbsReaderViewContainer.visibility = View.GONE
        }
    }

    /**
     * Stops only a playing player; a paused one is left as it is.
     */
    private fun stopPlayVideo() {
        val manager = xhVideoPlayer.gsyVideoManager
        if (xhVideoPlayer.gsyVideoManager.isPlaying()) {
            manager.stop()
        }
    }

    fun hideFlLiveContent() {
        if (flLiveContent.visibility == View.VISIBLE) {
            flLiveContent.visibility = View.GONE
        }
    }

    fun hideShowingImageView() {
        if (iv4SpaceFile.visibility == View.VISIBLE) {
            iv4SpaceFile.visibility = View.GONE
        }
    }

    private fun hideWebviewOfDesktop() {
        if (zwv4Desktop.visibility == View.VISIBLE) {
            zwv4Desktop.visibility = View.GONE
            MeetingLog.d("--->","hideWebviewOfDesktop=$playUrl" )
            resetWebView()
        }
    }

    private fun hideUnknownFilePanel() {
        liUnkownMeteral.visibility = View.GONE
    }

    private fun hideBackgroundLayer() {
        liMaterialEmpty.visibility = View.GONE
    }

    @Keep
    inner class MeetingJsObject {
        @JavascriptInterface
        @Keep
        fun desktopGrantPrivilegeResult(data: String) {
            floatWindowPresenter.sendDesktopGrantPrivilegeResult(data)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun desktopGrantPrivilege(desktopGrantPrivilegeEvent: DesktopGrantPrivilegeEvent) {
        LogUtils.i(TAG, "desktopGrantPrivilege..." + desktopGrantPrivilegeEvent.toString())
        // Ignored unless displayDesktopInMainWindow has stored desktopInfo in the current context.
        if (MeetingContext.getInstanceOrNull() == null || MeetingContext.getInstanceOrNull()!!.desktopInfo == null) {
            return
        }
        cancelOrGrantDesktopPrivilegesFromCurrentHost(desktopGrantPrivilegeEvent)
    }

    /**
     * A true host flag maps to "grantHost" and false to "retrieveHost". The JSON object carries
     * action, the message id as id, and data.xiaohui set to the sender. The event is cached under
     * that id before the page function desktopGrantPrivilege runs, so the result callback can find
     * it.
     */
    private fun cancelOrGrantDesktopPrivilegesFromCurrentHost(desktopGrantPrivilegeEvent: DesktopGrantPrivilegeEvent) {
        val desktopId = desktopGrantPrivilegeEvent.messageId
        val action = if (desktopGrantPrivilegeEvent.host) "grantHost" else "retrieveHost"

        val data = JSONConstructor.builder()
                .put("xiaohui", desktopGrantPrivilegeEvent.from).build()
        val params = JSONConstructor.builder().put("action", action)
                .put("id", desktopId).put("data", data)
                .build()
        val paramsInfo = params.toString()
        floatWindowPresenter.cacheDesktopGrantPrivilegeEvent(desktopId, desktopGrantPrivilegeEvent)
        wv4Desktop?.evaluateJavascript("javascript:desktopGrantPrivilege($paramsInfo)", DesktopGrantPrivilegeCallback<String>(paramsInfo))
    }

    /**
     * The finally block dismisses the float even if unregistering throws.
     */
    override fun destroyView(leaveOrendMeeting: Boolean) {
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            MeetingLog.e("meeting",e)
        } finally {
            EasyFloat.dismissAppFloat("meetingFloatWindow")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onSwitchHost(switchHostEvent: SwitchHostEvent) {
        // If a whiteboard is open, it gets the member list again and a fresh teamwork request.
        llSameScreen.visibility = View.GONE
        if (MeetingContext.getInstanceOrNull()?.isWhiteboardOpen == true) {
            sendWhiteboardMemberInfo()
            floatWindowPresenter.getWhiteboardTeamwork(MeetingContext.getInstanceOrNull()?.whiteboardInstanceId ?: "")
        }
    }

    /**
     * BACKGROUND runs off the main thread when the event is posted from it. signalHandler posts to
     * the WebView, so the page itself is reached on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    fun onSomeoneJoined(event: SomeoneJoinEvent) {
        if (MeetingContext.getInstanceOrNull()?.isWhiteboardOpen == true) {
            sendWhiteboardMemberInfo()
            floatWindowPresenter.getWhiteboardTeamwork(MeetingContext.getInstanceOrNull()?.whiteboardInstanceId ?: "")
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    fun onSomeoneLeave(event: SomeoneLeaveEvent) {
        if (MeetingContext.getInstanceOrNull()?.isWhiteboardOpen == true) {
            sendWhiteboardMemberInfo()
            floatWindowPresenter.getWhiteboardTeamwork(MeetingContext.getInstanceOrNull()?.whiteboardInstanceId ?: "")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun whiteboardAllEvent(whiteboardAllEvent: WhiteboardAllEvent) {
        // The instance id is taken from data.id only while the whiteboard is not yet open.
        // Messages without a type are ignored.
        if (MeetingContext.getInstanceOrNull()?.isWhiteboardOpen != true
                && whiteboardAllEvent.data.has("data")) {
            val data = whiteboardAllEvent.data.optJSONObject("data")
            if (data?.has("id") == true) {
                MeetingContext.getInstanceOrNull()?.whiteboardInstanceId = data.optString("id")
            }
        }
        val whiteBoardObject = whiteboardAllEvent.data

        if (whiteBoardObject.has("type")) {
            val whiteboardType = whiteBoardObject.optString("type")
            // whiteboardShare saves the event and opens a fresh page. Clear and drawing messages
            // are sent once the page is ready and queued before that. Any other type tears the
            // whiteboard down completely.
            when (whiteboardType) {
                "whiteboardShare" -> {
                    whiteboardShareEvent = whiteboardAllEvent
                    showWhiteboard(false)
                }
                "whiteboardClear", "whiteboardDrawing" -> {
                    if (realLoadFinish) {
                        var wbString = whiteBoardObject.toString()
                        val oriTime = System.currentTimeMillis()
                        // Drops the quote before every "{" and after every "}" in the text, so a
                        // nested object held as a string is no longer wrapped in quotes.
                        wbString = wbString.replace("\"{" , "{").replace("}\"" , "}")
                        LogUtils.d("xhmeeting", "replaceEnd 2 : ${(System.currentTimeMillis() - oriTime)}")
                        signalHandler(wbString)
                    } else {
                        // The JSONObject itself is queued and turned into a string only when
                        // replayed.
                        drawingCatchList.add(whiteBoardObject)
                    }
                }
                else -> {
                    closeWhiteboardClearCatch()
                }
            }
        }


    }

    /**
     * Pauses a playing visible video first. isCanEdit is set before the visibility check, so even
     * an already visible whiteboard gets it.
     */
    private fun showWhiteboard(needReAdd: Boolean) {
        userPauseVideoPlay()
        MeetingContext.commonWhiteboardWebView?.isCanEdit = true
        if (zlWhiteboard.visibility == View.VISIBLE) {
            return
        }
        zlWhiteboard.visibility = View.VISIBLE
        if (MeetingContext.commonWhiteboardWebView == null) {
            MeetingContext.commonWhiteboardWebView = MeetingWebView(appContext)
        }
        MeetingContext.commonWhiteboardWebView?.isCanEdit = true
        // Calling removeAllViews on the old parent detaches the WebView but also drops any
        // siblings it had there.
        MeetingContext.commonWhiteboardWebView?.let {
            initWhiteboardWebView(it, needReAdd)
            (it.parent as? ViewGroup)?.let { it2 ->
                it2.removeAllViews()
            }
        }
        MeetingContext.commonWhiteboardWebView?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        zlWhiteboard.removeAllViews()
        zlWhiteboard.addView(MeetingContext.commonWhiteboardWebView)
        // An already open whiteboard keeps its loaded page. Otherwise the page is loaded from the
        // meeting host plus "/meeting-whiteboard".
        if (MeetingContext.getInstanceOrNull()?.isWhiteboardOpen != true) {
            MeetingContext.commonWhiteboardWebView?.loadUrl(MeetingService.getInstance().getMeetingOperationService()?.getMeetingHost() + "/meeting-whiteboard")
        }
        MeetingContext.getInstanceOrNull()?.isWhiteboardOpen = true
    }

    /**
     * startOrStopPlay toggles, so it is called only while playing, which makes it act as a pause.
     */
    private fun userPauseVideoPlay() {
        if (xhVideoPlayer.visibility == View.VISIBLE) {
            val manager = xhVideoPlayer.gsyVideoManager
            if (manager.isPlaying()) {
                xhVideoPlayer.startOrStopPlay()
            }
        }
    }

    fun signalHandler(info: String?) {
        // Posting through the WebView lets callers on any thread reach the page in call order. A
        // message is dropped when there is no whiteboard WebView.
        MeetingContext.commonWhiteboardWebView?.post( SignalHandlerRunnable(info))
    }

    @Keep
    inner class VideoMeetingWhiteboard {
        @JavascriptInterface
        @Keep
        fun ready() {
            zlWhiteboard.post {
                if (!realLoadFinish) {
                    realUploadWhiteboardInfo()
                }
            }
        }


        @JavascriptInterface
        @Keep
        fun signalSender(content: String) {
            MeetingService.getInstance().getMeetingOperationService()?.getService()?.sendToWebSocket(content)
        }
    }

    /**
     * Sends in a fixed order: meeting domain, members, the last share message, a teamwork request,
     * then the queued drawings in arrival order. Posts to the same WebView keep that order.
     */
    fun realUploadWhiteboardInfo() {
        sendMeetingBaseInfo()
        sendWhiteboardMemberInfo()
        if (whiteboardShareEvent?.data != null) {
            signalHandler(whiteboardShareEvent?.data!!.toString())
        }
        floatWindowPresenter.getWhiteboardTeamwork(MeetingContext.getInstanceOrNull()?.whiteboardInstanceId ?: "")
        if (drawingCatchList.isNotEmpty()) {
            drawingCatchList.forEach {
                var wbString = it.toString()
                val oriTime = System.currentTimeMillis()
                wbString = wbString.replace("\"{" , "{").replace("}\"" , "}")
                LogUtils.d("xhmeeting", "replaceEnd 1 : ${(System.currentTimeMillis() - oriTime)}")
                signalHandler(wbString)
            }
            drawingCatchList.clear()
        }
        realLoadFinish = true
    }

    /**
     * Sends {"type":"meetingInfo","data":{"domain":...}}. With org.json, putting a null host
     * removes the key, leaving data empty.
     */
    private fun sendMeetingBaseInfo() {
        val meetingInfoObject = JSONObject()
        val informationObject = JSONObject()
        informationObject.put("domain", MeetingService.getInstance().getMeetingOperationService()?.getMeetingHost())
        meetingInfoObject.put("type", "meetingInfo")
        meetingInfoObject.putOpt("data", informationObject)
        signalHandler(meetingInfoObject.toString())
    }

    /**
     * Only JSONObject entries are kept. A missing service or member list sends an empty array.
     */
    private fun sendWhiteboardMemberInfo() {
        val data = JSONArray()
        MeetingService.getInstance().getMeetingOperationService()?.getMeetingMembers()?.forEach {
            if (it is JSONObject) {
                data.put(it)
            }
        }
        val membersObj = JSONObject()
        membersObj.put("type", "members")
        membersObj.put("data", data)
        var membersObjString = membersObj.toString()
        membersObjString = membersObjString.replace("\"{" , "{").replace("}\"" , "}")
        signalHandler(membersObjString)
    }

    /**
     * Runs only while the whiteboard is open. It keeps the queued drawings and the saved share
     * message, and leaves the hidden WebView attached to zlWhiteboard.
     */
    private fun closeWhiteboardEvent() {
        if (MeetingContext.getInstanceOrNull()?.isWhiteboardOpen == true) {
            zlWhiteboard.visibility = View.GONE
            MeetingContext.commonWhiteboardWebView?.loadUrl("")
            MeetingContext.commonWhiteboardWebView?.clearCache(true)
            MeetingContext.commonWhiteboardWebView = null
            MeetingContext.getInstanceOrNull()?.isWhiteboardOpen = false
            MeetingContext.getInstanceOrNull()?.whiteboardInstanceId = null
            realLoadFinish = false
        }
    }

    /**
     * The string must parse as a JSON object; otherwise the JSONObject constructor throws
     * JSONException to the caller. Unlike drawing messages, no quote stripping is applied.
     */
    fun getWhiteboardTeamworkSuccess(whiteboardTeamwork: String) {
        val whiteboardTeamworkObject = JSONObject()
        whiteboardTeamworkObject.put("type", "teamWork")
        whiteboardTeamworkObject.putOpt("data", JSONObject(whiteboardTeamwork))
        var whiteboardString = whiteboardTeamworkObject.toString()
        signalHandler(whiteboardString)
    }

    /**
     * Full teardown: detaches and clears the WebView, resets every whiteboard flag and drops the
     * queued drawings and the saved share message.
     */
    private fun closeWhiteboardClearCatch() {
        zlWhiteboard.visibility = View.GONE
        zlWhiteboard.removeAllViews()
        ((MeetingContext.commonWhiteboardWebView?.parent as? ViewGroup)?.removeAllViews())
        MeetingContext.commonWhiteboardWebView?.clearCache(true)
        MeetingContext.commonWhiteboardWebView?.loadUrl("")
        MeetingContext.commonWhiteboardWebView = null
        MeetingContext.getInstanceOrNull()?.isWhiteboardOpen = false
        MeetingContext.getInstanceOrNull()?.whiteboardInstanceId = null
        realLoadFinish = false
        drawingCatchList.clear()
        whiteboardShareEvent = null
    }


    /**
     * Only logs the action code X5 reports.
     */
    inner class OpenLocalFileReaderCallback : TbsReaderView.ReaderCallback {
        override fun onCallBackAction(integer: Int?, o: Any?, o1: Any?) {
            LogUtils.d("xhmeeting","onCallBackAction:$integer")
        }
    }

    companion object {
        const val TAG = "FloatWindowViewInitListener"
    }
}
