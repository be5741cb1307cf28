/*
 * Runs the full-screen video meeting. It reads a LoginRequest from the intent and either starts
 * the meeting through the presenter or, when MeetingService is already initialised after the
 * floating window, rebuilds the role UI and the shown material from MeetingContext. EventBus
 * events for members, roles, material, audio, video and the whiteboard arrive here and update the
 * views. The main window holds one material panel at a time (desktop web page, image, media
 * player, document reader, live video, unknown-file or empty panel), switched through
 * goneAllMeterialPanelExcept, and a whiteboard web view is layered above it. Short notices go into
 * a bounded queue that a one-second ticker moves into two text lines. finish either hands the
 * meeting to a floating window, which keeps it running, or leaves the meeting and destroys it.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge
import com.tencent.smtt.sdk.TbsReaderView
import io.reactivex.disposables.Disposable
import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.ArrayBlockingQueue
import kotlin.jvm.JvmStatic
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.dialog.MeetingInfoDialog
import zenmeto.cn.xiaohui.videomeeting.base.dialog.SettingDialog
import zenmeto.cn.xiaohui.videomeeting.base.dialog.ShareMaterialDialog
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingBottomBarShowBean
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingChatStatus
import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QrCodeEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.VideoProgressEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.WhiteboardAllEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.dialog.ChatDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.ImageViewShowDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.MeetingBottomBarShowMoreDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.MembersDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.QrCodeShareDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.SwitchDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.TempChatDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingProtocol
import zenmeto.cn.xiaohui.videomeeting.utils.RotationObserverUtils
import zenmeto.cn.xiaohui.videomeeting.wdget.DragRelativeLayout
import zenmeto.cn.xiaohui.videomeeting.wdget.MeetingWebView
import zenmeto.cn.xiaohui.videomeeting.wdget.XHVideoMeetingVideoPlayer
import zenmeto.cn.xiaohui.videomeeting.wdget.ZoomLayout
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Display
import android.view.MotionEvent
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.DateFormatUtil
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.Log
import com.lanvalor.xhcommonlib.utils.TopActivityUtils
import com.lanvalor.xhcommonlib.utils.addTo
import com.lanvalor.xhcommonlib.widget.Watermark
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.permission.PermissionUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tencent.smtt.sdk.QbSdk
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URISyntaxException
import java.util.Objects
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import uk.co.senab.photoview.PhotoView
import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.downloader.ProgressResponseBody
import zenmeto.cn.xiaohui.im.ImageType
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.AppFloatAnimator
import zenmeto.cn.xiaohui.utils.FileUtil
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.StartActivityFromBackPermissionUtils
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.videomeeting.base.util.EnvironmentUtils
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderBigView
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingPhoneLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingScreenInfo
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingTemporaryChatBean
import zenmeto.cn.xiaohui.videomeeting.bean.MeterialType
import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneHandupData
import zenmeto.cn.xiaohui.videomeeting.bean.event.AllMutedEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.AudioVideoStatusControlEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.AvailableDevicesChangeEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.CloseCurrentInfoDialogEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopGrantPrivilegeEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopShareErrorEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.DestroyFloatEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.DisplayingEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.ErrorEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.HandupKnownAsHostEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.LeaveOrEndMeetingSuccEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingBeginEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingDelayEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingWaterMarkEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberCountChanged
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberListEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MyHandDownEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.NeedReconnectMeeting
import zenmeto.cn.xiaohui.videomeeting.bean.event.QrCodeQuitEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitDesktopShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitFileShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitLiveEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitPhoneLiveEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitProjectScreenShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.ShowImageViewEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneDropEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneHandupEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneJoinEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneKickedEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneLeaveEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneSpeakEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SubjectChangedEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.Switch2LiveEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SwitchHostEvent
import zenmeto.cn.xiaohui.videomeeting.common.FileTypeIconMapping
import zenmeto.cn.xiaohui.videomeeting.common.HandupHolder
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.UpdateVideoMeetingDetailEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor.ManualCloseMeetingEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor.MeetingCloseEvent
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.utils.SensorEventImpl
import zenmeto.cn.xiaohui.videomeeting.utils.VideoMeetingCameraResizeUtils
import zenmeto.cn.xiaohui.videomeeting.wdget.FloatWindowViewInitListener

/**
 * 视频会议
 */
class XhMeetingActivity : BaseXhMvpActivity<XhMeetingProtocol.Presenter>(), XhMeetingProtocol.View {

    //拉流地址
    private var playUrl: String? = null
    /**
     * Status bar height in px, read again on every orientation change. In portrait it is the top
     * padding of the icon layer; in landscape it is the left and right padding of that layer, the
     * whiteboard's side margins and part of the mini camera window's top offset.
     */
    private var statusBarHeight: Int = 0

    /**
     * Created on the first tap of the chat icon and reused after that; it is only used once the
     * user is in the IM room.
     */
    private var chatDialog: ChatDialog? = null
    /**
     * Whiteboard creation JSON from openWhiteboardSuccess. When the host has it,
     * realUploadWhiteboardInfo sends it to the page as a "create" message. A completed refresh
     * sets it back to null.
     */
    private var createWhiteboardData: String? = null
    /**
     * Written by updateAndSaveSomeInfo when the activity finishes while a media file is shown: a
     * new object holding only that file's URL and player position.
     */
    private var currentDisplayInfo: DisplayingSpaceFileInfo? = null
    /**
     * The pending 500 ms live-video resize scheduled by onConfigurationChanged. It is disposed
     * before a new one is scheduled, so quick rotations resize only once, after the last one.
     */
    var currentScreenDisposable: Disposable? = null
    /**
     * The clean-mode countdown from hideCleanModeButton. startMessageListener treats a null or
     * disposed countdown in clean mode as "controls fully hidden" and skips its tick.
     */
    var disposableHiddenCleanButton: Disposable? = null
    /**
     * Time of the last bad-network toast. onNetStatusChange shows a new one only when more than
     * 6000 ms have passed since this time.
     */
    private var errorNetWorkToastTimeStamp: Long = 0
    /**
     * Created on each ShowImageViewEvent once storage permission is granted.
     */
    private var imageViewShowDialog: ImageViewShowDialog? = null
    /**
     * True between onPause and onResume. onVideoProgress still stores the host's progress while
     * this is set, but does not move the player.
     */
    private var isActivityPause = false
    /**
     * Set by refreshMeeting and cleared by the next onMemberList. That member list then reports
     * the refresh as done and, for the host, selects the live source again.
     */
    private var isCurrentRefresh = false
    /**
     * Chooses the route in finish. True (float button, back key) hands the meeting to the floating
     * window; false leaves and destroys it. Every end, leave, kick, close and error path sets it
     * to false before calling finish.
     */
    private var isEnterFloatWindow = false
    /**
     * Lets initVideoPlayParams hide the player's full-screen, title and back widgets only once for
     * this activity.
     */
    private var isInitVideoPlayParams = false
    /**
     * The first showWaterMark call creates the watermark with show; later calls only replace its
     * text through replaceWaterMark.
     */
    private var isInitWaterMark = false
    var isMediaPlayerPrepared = false    //媒体资源是否预加载完毕
    /**
     * Read by onVideoProgress: if neither this flag nor isMediaPlayerPrepared is set and the host
     * is playing, the local player is started with startOrStopPlay. releaseXhVideoPlayer clears
     * both flags.
     */
    var isMediaStartPrepared = false
    /**
     * True while a bluetooth or wired headset is in the presenter's available device list, as
     * worked out by availableDevicesChangeEvent.
     */
    private var isUSBOrHeadPhone = false
    /**
     * Set when the user closes the mini camera window. After that, leaving clean mode does not
     * bring the window back.
     */
    private var isUserCloseCamera = false
    /**
     * Created only inside registerRefreshMeetingListener's emitter. Each clickRefresh puts a value
     * into the throttled refresh stream. It stays null until that subscription has run, so earlier
     * ?. calls do nothing.
     */
    var localUserRefreshMeeting: UserRefreshMeeting? = null
    /**
     * Taken from the intent. It also supplies the creator name, the remark, and the key, userName
     * and audience that uploadRefreshMeetingAndLogin sends again after a refresh.
     */
    var loginRequest: LoginRequest? = null
    var materialDialog: ShareMaterialDialog? = null
    /**
     * The media file last loaded into the player. displayFileInMainWindow compares its URL with
     * the shown one so a non-following user does not reload the same video, and refreshMeeting
     * shows it again once the reset completes.
     */
    private var mediaFile: DisplayingSpaceFileInfo? = null
    var meetingInfoDialog: MeetingInfoDialog? = null
    var meetingShowMoreDialog: MeetingBottomBarShowMoreDialog? = null
    private var membersDialog: MembersDialog? = null
    /**
     * The mini camera window, inflated once. It is attached to dragRlContent only while the local
     * camera is on; getMyCameraView returns its inner container only while it is attached.
     */
    private var myCameraViewContent: View? = null
    /**
     * Set once a document has opened in the reader. The next open stops and removes the old reader
     * view and builds a new one, and a rotation shows the current material again.
     */
    var openTbsReaderView = false
    /**
     * A QR event kept while the app is in the background. Code 1 means onStart shows the dialog;
     * code 2 means onStart dismisses it.
     */
    private var qrCodeEvent: QrCodeEvent? = null
    /**
     * Rebuilt by each showQrCodeDialog call; onConfigurationChanged and quitQrCodeEvent dismiss
     * it.
     */
    private var qrShareDialog: QrCodeShareDialog? = null
    /**
     * True once the whiteboard page has received its start-up data (or is known to be loaded
     * already). Until then drawing and set messages wait in drawingCatchList instead of going to
     * the page.
     */
    private var realLoadFinish = false
    /**
     * 上次的麦克风状态
     */
    private var restingAudioStatus: MeetingChatStatus? = null
    /**
     * Last known camera state, kept alongside restingAudioStatus. Both must be non-null before
     * reportCurrentStatusToServer sends anything, so nothing is reported until both have arrived
     * once.
     */
    private var restingVideoStatus: MeetingChatStatus? = null
    /**
     * Started in onResume and stopped in onDestroy; onConfigurationChanged also uses it to hide
     * the dialogs that are showing.
     */
    var rotationObserverUtils: RotationObserverUtils? = null
    var settingDialog: SettingDialog? = null
    /**
     * Column count for the more-menu grid, set by initShowMoreBottomData: 4 for host and
     * participant, 3 for preview only. It stays null until the menu is first built, so callers
     * fall back to 3.
     */
    var spanCount: Int? = null
    /**
     * 切换的dialog
     */
    private var switchDialog: SwitchDialog? = null
    /**
     * The reader view now in tbsReaderViewContainer. openLocalFile replaces it for each new
     * document after the first.
     */
    var tbsReaderView: TbsReaderView? = null
    /**
     * Last host progress event, stored even when it is not applied, so recoveryFollowVideoStatus
     * can replay it once the player is prepared.
     */
    private var videoProgressEvent: VideoProgressEvent? = null
    /**
     * The "whiteboardShare" event that opened the whiteboard for a user who did not create it.
     * realUploadWhiteboardInfo sends its data to the page; closing the whiteboard clears it.
     */
    private var whiteboardShareEvent: WhiteboardAllEvent? = null
    /**
     * Web view for desktop, screen, phone-live and preview pages. The same instance is kept in
     * MeetingContext, so it outlives a trip to the floating window and is moved into zwv4Desktop
     * again.
     */
    private var wv4Desktop: MeetingWebView? = null
    /**
     * False while clean mode hides the controls. startMessageListen then hides both notice lines
     * instead of updating them.
     */
    private var currShowingButtons = true
    // 临时讨论区
    private var tempChatDialog: TempChatDialog = TempChatDialog.newInstance()
    /**
     * Items of the "more" menu. initShowMoreBottomData clears and rebuilds it every time, so items
     * never pile up across openings.
     */
    val dataArray = ArrayList<MeetingBottomBarShowBean>()

    /**
     * 主持人播放共享视频时，同步播放进度
     */
    val progressListener: GSYVideoProgressListener = object : GSYVideoProgressListener {
        // Turns each player progress callback into presenter.onPositionChanged(id, 0, playing,
        // position in ms). Only the host sends, only for a space-file material and only while
        // playing. Example: the host is at 42000 ms of a shared video, so 42000.0 is sent for that
        // file id.
        override fun onProgress(progress: Int, secProgress: Int, currentPosition: Int, duration: Int) {
            val gsyVideoManager: GSYVideoViewBridge = findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager
            MeetingLog.d(TAG, "isPlaying " + gsyVideoManager.isPlaying + " progress : " + progress + " -- secProgress:"
                    + secProgress + " -- currentPosition:" + currentPosition + " -- duration:" + duration)
            // A paused player sends nothing, so followers keep the last position they got.
            if (!findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager.isPlaying) {
                return
            }
            if (!MeetingContext.isInit()) {
                return
            }
            if (MeetingContext.getInstanceOrNull()?.isHost() == true) {
                val materialInfo = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo
                // Only a space file carries the id that followers match in onVideoProgress;
                // desktop, live and screen material send no progress.
                if (materialInfo !is DisplayingSpaceFileInfo) {
                    return
                }
                val id = materialInfo.id
                if (findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager.isPlaying) {
                    presenter.onPositionChanged(id, 0, true, currentPosition.toDouble())
                } else {
                    presenter.onPositionChanged(id, 0, false, currentPosition.toDouble())
                }
            }
        }
    }

    private var flag = true
    /**
     * Maps each of the two notice TextViews to the message it shows. The map's insertion order
     * keeps the first line first, and setCatchUserInfoText moves messages up once both lines are
     * taken.
     */
    private val catchMessageList = LinkedHashMap<View, MessageEvent>(2)
    /**
     * Last audio route announced: 0 for bluetooth, 1 for wired headphones, -1 for neither. A
     * notice shows only when the route differs from this value.
     */
    private var lastShowType = -1
    /**
     * User names that are speaking now, in the order they started. setSpeakInfo shows the last one
     * in the set.
     */
    private val someSpeakSet = LinkedHashSet<String>()
    /*
    receive to  draw something
     */
    private val drawingCatchList = ArrayList<JSONObject>()

    /**
     * 点击重新刷新当前会议
     * Set once by registerRefreshMeetingListener; each clickRefresh feeds the 5-second throttled
     * refresh stream.
     */
    interface UserRefreshMeeting {
        fun clickRefresh()
    }

    override fun initPresenter(): XhMeetingProtocol.Presenter {
        // The presenter gets this activity as its view and calls back through
        // XhMeetingProtocol.View.
        return XhMeetingPresenter(this)
    }

    /**
     * 接收消息并保存，只保存固定条数
     */
    private var blockingQueue = ArrayBlockingQueue<MessageEvent>(20)

    override fun getLayoutId(): Int {
        return R.layout.activity_meeting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The keep-screen-on flag is added before super.onCreate, so the window has it from the
        // start.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        // Registered before initData, so events posted while the meeting starts or is restored
        // reach this activity. onDestroy unregisters it.
        EventBus.getDefault().register(this)
        initLayoutView()
        initViewListener()
        initData()
        showHostGuide()
        //初始化gif图片
        initGifView()
    }

    private fun initGifView() {
        // Both mic and camera spinners load the same looping gif. They stay hidden until
        // userFlashMic or userStartFlashCamera shows them.
        Glide.with(findViewById<ImageView>(R.id.ivLoadingMic))
                .load(R.drawable.icon_switch_loading_gif)
                .into(findViewById<ImageView>(R.id.ivLoadingMic))

        Glide.with(findViewById<ImageView>(R.id.ivLoadingCamera))
                .load(R.drawable.icon_switch_loading_gif)
                .into(findViewById<ImageView>(R.id.ivLoadingCamera))
    }

    /**
     * 已知主持人身份时，显示主持人引导
     */
    private fun showHostGuide() {
        // Null when MeetingContext is not ready or the role is not yet known. The guide is
        // requested whenever isHost() gives a value.
        val remark = MeetingContext.getInstanceOrNull()?.isHost()
        var userRouteService : UserRouteService?
        if (remark!= null){
            // The user route service is looked up by its ARouter path; as? leaves it null if the
            // path gives another type, and then nothing is shown.
            userRouteService = ARouter.getInstance().build("/service/user").navigation() as? UserRouteService
            userRouteService?.showHostGuide()
        }
    }

    private fun initLayoutView() {
        // Inflated without attaching it (false). addMyCameraContentView adds it to dragRlContent
        // only when the camera turns on.
        myCameraViewContent = this.layoutInflater.inflate(R.layout.view_mycamera_content, findViewById<DragRelativeLayout>(R.id.dragRlContent), false)
        val defaultDisplay = (this.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val display = defaultDisplay.rotation
        // Portrait rotations keep the status bar and pad the icon layer below it. Landscape hides
        // the status bar and removes the padding here; onConfigurationChanged later sets side
        // padding instead.
        if (display == Surface.ROTATION_0 || display == Surface.ROTATION_180) {
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_SHOW_BAR)
                    .navigationBarColor(SkinService.getSkinEntity().bgColor, 0.5f)
                    .init()

            statusBarHeight = ImmersionBar.getStatusBarHeight(this)

            findViewById<ConstraintLayout>(R.id.clIconView).setPadding(0,statusBarHeight,0,0)
        } else {
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                    .navigationBarColor(SkinService.getSkinEntity().bgColor,0.5f)
                    .init()

            statusBarHeight  = ImmersionBar.getStatusBarHeight(this)
            findViewById<ConstraintLayout>(R.id.clIconView).setPadding(0,0,0,0)
        }
    }

    private fun createMeetingWebView(){
        // playUrl is taken from MeetingContext so a reopened activity knows which page the reused
        // web view already shows, and displayDesktopInMainWindow can skip loading the same URL
        // again.
        playUrl = MeetingContext.playUrl
        wv4Desktop = MeetingContext.wv4Desktop
        // Built on the application context so it can outlive this activity while it is stored in
        // MeetingContext.
        if(wv4Desktop == null){
            val meetingWebView = MeetingWebView(this.applicationContext)
            MeetingContext.wv4Desktop = meetingWebView
            wv4Desktop = meetingWebView
        }
        // Runs on every creation. It registers again the "android" JS interface, whose methods
        // belong to this activity instance.
        initWebView(wv4Desktop!!)
        // A reused web view may still sit in the last activity's layout, and a view can have only
        // one parent, so it is removed before it is added here.
        if (wv4Desktop?.parent != null) {
            (wv4Desktop?.parent as ViewGroup).removeView(wv4Desktop)
        }

        // -1 is MATCH_PARENT for both width and height.
        val layoutParams = LinearLayout.LayoutParams(-1, -1)
        layoutParams.gravity = Gravity.CENTER
        wv4Desktop?.layoutParams = layoutParams
        findViewById<ZoomLayout>(R.id.zwv4Desktop).removeAllViews()
        findViewById<ZoomLayout>(R.id.zwv4Desktop).addView(wv4Desktop)
    }

    private fun enterFloatWindow(){
        // With no meeting in MeetingService there is nothing to float, so the activity closes
        // through super.finish and skips this class's finish logic.
        if (MeetingService.getInstance().isInit()){
            // Only when the activity is already destroyed: on the two ROM families that RomUtils
            // checks, background-start permission and overlay permission are both needed, and a
            // missing one gives a toast. On other devices only overlay permission matters.
            if (RomUtils.isXiaomi() && isDestroyed){
                if (!StartActivityFromBackPermissionUtils.canBackgroundStart(this) || !PermissionUtils.checkPermission(this)){
                    showToast(R.string.meeting_alert_window_and_start_back_activity_permission_tip)
                }
            }else if (RomUtils.isVivo() && isDestroyed){
                if (!StartActivityFromBackPermissionUtils.getVivoBgStartActivityPermissionStatus(this)  || !PermissionUtils.checkPermission(this)){
                    showToast(R.string.meeting_alert_window_and_start_back_activity_permission_tip)
                }
            } else if (!PermissionUtils.checkPermission(this) && isDestroyed){
                showToast(R.string.meeting_alert_window_permission_tip)
            }
            // Without overlay permission, the request goes out from whatever activity is on top,
            // and EnterFloatWindowPermissionResult gets the answer. With permission the float
            // shows at once. If there is no top activity, nothing is requested.
            if (!PermissionUtils.checkPermission(this)){
                val top = TopActivityUtils.getTopActivity()
                if (top!= null) PermissionUtils.requestPermission(top,EnterFloatWindowPermissionResult(top,this))
            } else {
                showFloatWindow()
            }
        }else{
            super.finish()
        }
    }

    fun showFloatWindow() {
        // Passed on to the float callback together with the init listener.
        val startTime = System.currentTimeMillis()
        TopActivityUtils.getTopActivity()?.let {
            // Stores in MeetingContext whether phone screen sharing is running at the moment of
            // floating.
            MeetingContext.getInstanceOrNull()?.isSameScreen = presenter.mediaCaptureService?.screenShareStatus ?: false
            val floatWindowListener = FloatWindowViewInitListener(applicationContext)
            // ShowPattern.ALL_TIME keeps the float shown in both foreground and background. The
            // "meetingFloatWindow" tag names this float for other EasyFloat calls.
            EasyFloat.with(it).setLayout(R.layout.float_meeting_content,floatWindowListener).setGravity(Gravity.CENTER)
                .setAppFloatAnimator(AppFloatAnimator())
                .setShowPattern(ShowPattern.ALL_TIME)
                .setSidePattern(SidePattern.DEFAULT)
                .registerCallback(XhMeetingActivityShowFloatWindowCallbacks(floatWindowListener,this,startTime))
                .setTag("meetingFloatWindow")
                .show()
            LogUtils.i(TAG,"浮窗即将显示...")
        }
        // super.finish closes only the activity and does not run this class's finish again, so the
        // meeting keeps running. It runs even when no top activity was found.
        super.finish()
    }

    /**
     * Called back once the float has tried to show. On failure while this activity still exists,
     * it only logs; once the activity is gone nothing holds the meeting any more, so the meeting
     * is left and destroyed. On success, MeetingContext records that the float is showing.
     */
    fun onCreateResultForEasyFloat(isCreated: Boolean,msg:String?){
        LogUtils.i(TAG,"已切换到浮窗模式...isCreated:$isCreated msg:$msg")
        if (!isCreated){
            if (!isDestroyed){
                Log.w(TAG,"no alert window permission")
            }else{
                leaveWhenRequestPermissionFailed()
            }
        }else{
            MeetingContext.isFloatWindowShowing = true
        }
    }

    /**
     * 浮窗创建失败后需要销毁会议
     */
    fun leaveWhenRequestPermissionFailed(){
        // Leaves, destroys, then closes through super.finish, so finish's float branch is not
        // entered again.
        presenter.leaveMeeting()
        presenter.destroyMeeting(this)
        super.finish()
    }
    override fun onResume() {
        super.onResume()
        isActivityPause = false
        // The observer is restarted on every resume and stopped in onDestroy.
        rotationObserverUtils?.startObserver()
    }
    override fun onPause() {
        super.onPause()
        isActivityPause = true
        // Pausing stops any local video that is playing; isActivityPause also makes
        // onVideoProgress stop moving the player.
        userPauseVideoPlay()
    }
    private fun userPauseVideoPlay(){
        val xhVideoPlayer = findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer)
        // startOrStopPlay toggles, so it is called only while playing, which gives a pause.
        if (xhVideoPlayer.visibility == View.VISIBLE){
            if (xhVideoPlayer.gsyVideoManager.isPlaying){
                xhVideoPlayer.startOrStopPlay()//暂停播放
            }
        }
    }
    override fun initData() {
        // The key is the same value as LOGIN_REQUEST, which goActivity uses.
        val bundle: Serializable? = intent.getSerializableExtra("login_request")
        loginRequest = bundle as? LoginRequest

        // Without a login request the meeting cannot be joined. The notification service is told
        // to stop itself if its notification is showing, and finish runs with isEnterFloatWindow
        // false, so finish leaves and destroys instead of floating.
        if (loginRequest == null){
            showToast(R.string.meeting_info_error)
            isEnterFloatWindow = false
            // Fully qualified because the short name MeetingService here means the imported
            // repository class.
            if (zenmeto.cn.xiaohui.videomeeting.base.service.MeetingService.getNotificationStatus(this)){
                val intent = Intent(this, zenmeto.cn.xiaohui.videomeeting.base.service.MeetingService::class.java)
                intent.putExtra("stopSelf",true)
                this.startService(intent)
            }
            finish()
            return
        }
        // Prepared before both branches because either branch may show desktop material in it.
        createMeetingWebView()
        // First entry starts the meeting through the presenter. A meeting that is already running
        // (back from the float) is rebuilt from MeetingContext: close the float, set the role UI,
        // reload info and video, set player controls, show the material, set the member icon and
        // restore the discussion.
        if (!MeetingService.getInstance().isInit()){
            presenter.initMeeting(this, loginRequest!!)
        }else{
            DestroyFloatEvent().post()
            reloadRole()
            presenter.reloadMeetingInfoAndVideoView()
            reInitVideoPlayerForRole()
            reDisplayMeetingMaterial()
            showMembersIconOrHandupIfHost()
            recoveryTempChatData()
        }
        // Both run on each path. registerRefreshMeetingListener must run before clickRefresh can
        // do anything, because it creates localUserRefreshMeeting.
        startMessageListener()
        registerRefreshMeetingListener()
    }

    private fun startMessageListener(){
        // Ticks every second on the main thread, starting after 1 s. In clean mode with the
        // countdown finished or never started, the tick is skipped, so queued notices wait until
        // the controls return. During the countdown, notices are still taken off the queue.
        Observable.interval(1,1,TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (!currShowingButtons && disposableHiddenCleanButton?.isDisposed?:true){
                    return@subscribe
                }else {
                    startMessageListen()
                }
            }.addTo(compositeDisposable)
    }
    /**
     * 恢复临时讨论区数据
     */
    private fun recoveryTempChatData(){
        // The presenter fetches the discussion list; XhMeetingActivityRecoveryTempChatCallback
        // gets the result.
        presenter.getDiscussList(XhMeetingActivityRecoveryTempChatCallback())
    }

    /**
     * 存在白板，材料等数据则重新展示
     */
    private fun reDisplayMeetingMaterial(){
        // Called with needReAdd true: the reused page is taken as already loaded and its
        // "powerbabe" interface is registered again for this activity. Because isWhiteboardOpen is
        // true, the page is not loaded again.
        if (MeetingContext.getInstanceOrNull()?.isWhiteboardOpen == true){
            showWhiteboard(true)
        }
        // Any shown material is displayed and ends the method; the empty panel shows only when
        // MeetingContext holds no material.
        MeetingContext.getInstanceOrNull()?.displayingMaterialInfo?.let {
            displayContent(it)
            return
        }
        displayEmptyPanel()
    }

    /**
     * 设置点击事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initViewListener(){

        // Created here, started in onResume, stopped in onDestroy.
        rotationObserverUtils = RotationObserverUtils(this)

        // Registers this activity with the SensorEventImpl singleton. The startRegister,
        // stopRegister and destroyRegister calls elsewhere act on the same instance.
        SensorEventImpl.newInstance().resistActivity(this)

        findViewById<Button>(R.id.btnOpenSwitchDialog).setOnClickListener {
            LogUtils.i(TAG,"点击打开切换素材...")

            // 检查是否存在同屏
            val mediaCaptureService = (presenter as? XhMeetingPresenter)?.mediaCaptureService
            // While phone screen sharing runs, material cannot be switched. The host's
            // ivSwitchMaterial listener in setUiForHost makes the same check.
            if (mediaCaptureService?.screenShareStatus == true) {
                showToast(getString(R.string.string_meeting_please_close_samescreen))
                return@setOnClickListener
            }

            if (switchDialog == null){
                switchDialog = SwitchDialog.newInstance()
            }
            switchDialog?.show(this,"")
        }
        findViewById<ImageView>(R.id.ivChat).setOnClickListener {
            LogUtils.i(TAG,"点击打开讨论区...")
            if (!MeetingContext.isInit()) {
                showToast("参数尚未初始化，请稍后再试或者退出会议重新进入")
                return@setOnClickListener
            }

            // 如果没有加入房间
            if (MeetingContext.getInstanceOrNull()?.meetingKey?.isInRoom() != true) {
                tempChatDialog.show(this,"")
                return@setOnClickListener
            }

            if (chatDialog == null) {
                chatDialog = ChatDialog.newInstance()
            }
            chatDialog?.show(this,"")
        }
        findViewById<ImageView>(R.id.ivMeetingMembers).setOnClickListener {
            LogUtils.i(TAG,"点击打开参会人列表...")
            if (!MeetingContext.isInit()) {
                showToast("参数尚未初始化，请稍后再试或者退出会议重新进入")
                return@setOnClickListener
            }

            // Built once with the meeting info of that moment; later taps show the same dialog.
            if (membersDialog == null) {
                membersDialog = MembersDialog.newInstance(MeetingContext.getInstanceOrNull()?.meetingInfo)
            }
            membersDialog?.show(this,"")
        }
        // The mic and camera toggles are handled by listener classes that hold this activity.
        findViewById<ImageView>(R.id.ivSwitchMic).setOnClickListener(MicrophoneToggleClickListener(this))
        findViewById<ImageView>(R.id.ivSwitchCamera).setOnClickListener(CameraToggleClickListener(this))
        findViewById<ImageView>(R.id.ivToFloatWindow).setOnClickListener {
            LogUtils.i(TAG,"点击切换至浮窗模式...")
            // The flag makes finish go to enterFloatWindow instead of leaving the meeting.
            isEnterFloatWindow = true
            finish()
        }
        findViewById<ImageView>(R.id.ivSwitchCleanMode).setOnClickListener {
            LogUtils.i(TAG,"点击纯净模式...")
            toggleCleanMode()
        }
        findViewById<ImageView>(R.id.ivShowMoreMenu).setOnClickListener(ShowMoreMenuClickListener(this))
        findViewById<ImageView>(R.id.ivCloseMeeting).setOnClickListener {
            LogUtils.i(TAG,"点击退出视频会议...")
            quiteMeeting()
        }
        findViewById<TextView>(R.id.tvCloseSameScreen).setOnClickListener(CloseScreenShareClickListener(this))
    }


    fun userFlashMic(){
        // Only a closed mic shows the pending icon and spinner when the user asks to open it.
        // userStopFlashMic clears them when the new state arrives.
        if (restingAudioStatus == MeetingChatStatus.CLOSE){
            findViewById<ImageView>(R.id.ivSwitchMic).setImageResource(R.drawable.app_icon_mkf4_f)
            findViewById<ImageView>(R.id.ivLoadingMic).visibility = View.VISIBLE
        }
    }

    private fun userStopFlashMic() {
        // After a switch to OPEN the spinner stays for another 500 ms before the final icon shows;
        // other states clear at once. In both paths a null status shows the closed icon.
        if (restingAudioStatus == MeetingChatStatus.OPEN) {
            Observable.just(Unit).delay(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        findViewById<ImageView>(R.id.ivLoadingMic).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivSwitchMic).setImageResource(
                                when (restingAudioStatus) {
                                    MeetingChatStatus.OPEN -> R.drawable.app_icon_mkf4_n
                                    MeetingChatStatus.CLOSE -> R.drawable.xck_icon_mkf_close
                                    MeetingChatStatus.DISABLE -> R.drawable.app_fot_icon_mkf_disabled
                                    else -> R.drawable.xck_icon_mkf_close
                                }
                        )
                    }.addTo(compositeDisposable)

        } else {
            findViewById<ImageView>(R.id.ivLoadingMic).visibility = View.GONE
            findViewById<ImageView>(R.id.ivSwitchMic).setImageResource(
                    when (restingAudioStatus) {
                        MeetingChatStatus.OPEN -> R.drawable.app_icon_mkf4_n
                        MeetingChatStatus.CLOSE -> R.drawable.xck_icon_mkf_close
                        MeetingChatStatus.DISABLE -> R.drawable.app_fot_icon_mkf_disabled
                        else -> R.drawable.xck_icon_mkf_close
                    }
            )
        }

    }

    fun userStartFlashCamera() {
        // The camera version of userFlashMic: only a closed camera shows the pending icon and
        // spinner.
        if (restingVideoStatus == MeetingChatStatus.CLOSE) {
            findViewById<ImageView>(R.id.ivSwitchCamera).setImageResource(R.drawable.app_icon_camera_f)
            findViewById<ImageView>(R.id.ivLoadingCamera).visibility = View.VISIBLE
        }
    }

    private fun userStopFlashCamera() {
        // Same 500 ms hold as the mic when the camera has just opened; any other state clears the
        // spinner at once.
        if (restingVideoStatus == MeetingChatStatus.OPEN) {
            Observable.just(Unit).delay(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        findViewById<ImageView>(R.id.ivLoadingCamera).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivSwitchCamera).setImageResource(
                                when (restingVideoStatus) {
                                    MeetingChatStatus.OPEN -> R.drawable.app_fot_icon_sxt_open
                                    MeetingChatStatus.CLOSE -> R.drawable.xck_icon_sxt_close
                                    MeetingChatStatus.DISABLE -> R.drawable.app_fot_icon_sxt_disabled
                                    else -> R.drawable.xck_icon_sxt_close
                                }
                        )
                    }.addTo(compositeDisposable)
        } else {
            findViewById<ImageView>(R.id.ivLoadingCamera).visibility = View.GONE
            findViewById<ImageView>(R.id.ivSwitchCamera).setImageResource(
                    when (restingVideoStatus) {
                        MeetingChatStatus.OPEN -> R.drawable.app_fot_icon_sxt_open
                        MeetingChatStatus.CLOSE -> R.drawable.xck_icon_sxt_close
                        MeetingChatStatus.DISABLE -> R.drawable.app_fot_icon_sxt_disabled
                        else -> R.drawable.xck_icon_sxt_close
                    }
            )
        }
    }


    // Refresh requests are throttled to at most one per 5 seconds
    private fun registerRefreshMeetingListener() {
        // The emitter is captured in the UserRefreshMeeting object, so each clickRefresh sends 0
        // into this stream. The object is created only if none exists. Example: taps at 0 s, 2 s
        // and 6 s refresh at 0 s and 6 s; the 2 s tap is dropped. The subscription ends with
        // compositeDisposable.
        Observable.create(ObservableOnSubscribe<Int> {
            if (localUserRefreshMeeting == null)
                localUserRefreshMeeting = object : UserRefreshMeeting {
                    override fun clickRefresh() {
                        it.onNext(0)
                    }
                }
        }).throttleFirst(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    // Runs the refresh with isNeedShow false: no meeting-file request, no extra
                    // info reload.
                    refreshMeeting()
                }, Consumer<Throwable> {
                    Log.e("XhMeetingActivity", "\u5237\u65b0\u8fc7\u4e8e\u9891\u7e41")
                }).addTo(compositeDisposable)
    }

    /**
     * Replays the stored host progress once the player is prepared. Action 0 seeks only when local
     * and host differ by more than 5000 ms; action 1 always seeks. Example: host 12.3 s gives
     * 12300 ms; local 5000 ms differs by 7300, so it seeks. Then it plays or pauses to match the
     * host.
     */
    fun recoveryFollowVideoStatus() {
        if (!isMediaPlayerPrepared) return
        val event = videoProgressEvent ?: return
        findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager.let { videoBridge ->

            //自由调整播放进度
            if (event.currentTime > 0) {
                val progress = (event.currentTime * 1000).toLong()
                when (event.action) {
                    0 -> {
                        val currentPosition = videoBridge.currentPosition
                        val  abs = Math.abs(currentPosition - progress)
                        if (abs > 5000) videoBridge.seekTo(progress)
                    }
                    1 -> {
                        videoBridge.seekTo(progress)
                    }
                }
            }
            //播放或暂停
            if (event.playState) findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager.start() else
                findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager.pause()
        }
    }

    /**
     * 底部控制栏添加输出类型状态数据
     */
    private fun addOutputTypeStatusData() {
        // A missing audio manager or device list counts as no devices, which leaves the choice to
        // the speakerphone status.
        val availableDevices = presenter.audioModuleManager?.availableDevicesList ?: hashSetOf()

        val bluetoothAvailable = availableDevices.contains("BLUETOOTH")
        val headsetAvailable = availableDevices.contains("HEADPHONES")

        // Any headset wins. Otherwise speakerphone on gives the speaker item, off gives earpiece,
        // and an unknown status adds no output item.
        if (bluetoothAvailable || headsetAvailable) {
            dataArray.add(MeetingBottomBarShowBean(R.drawable.icon_meeting_mode_headphones, R.string.string_meeting_headphone_mode))
        } else {
            when (presenter.audioModuleManager?.currentSpeakerPhoneStatus) {
                true -> {
                    dataArray.add(MeetingBottomBarShowBean(R.drawable.icon_meeting_mode_speaker, R.string.string_meeting_speaker_mode))
                }
                false -> {
                    dataArray.add(MeetingBottomBarShowBean(R.drawable.icon_meeting_mode_earpiece, R.string.string_meeting_earpiece_mode))
                }
                else -> {}
            }
        }


    }

    //初始化 显示更多 菜单数据集
    internal fun initShowMoreBottomData(): Boolean {
        // Rebuilt from an empty list on every call. Returns true when items were built, false when
        // no role is known.
        dataArray.clear()
        when {
            // Host: meeting info, share material, QR share and refresh, then the shared items with
            // the camera switch allowed; four columns.
            MeetingContext.getInstanceOrNull()?.isHost() ?: false -> {
                dataArray.addAll(
                        arrayListOf(
                                MeetingBottomBarShowBean(R.drawable.icon_show_meeting_message, R.string.meeting_info),
                                MeetingBottomBarShowBean(R.drawable.app_fot_icon_gxwj, R.string.share_material),
                                MeetingBottomBarShowBean(R.drawable.app_fot_icon_ewm, R.string.meeting_share_qrcode),
                                MeetingBottomBarShowBean(R.drawable.app_icon_hp_n, R.string.meeting_refresh)
                        ))
                addUserShowMoreData(true)
                spanCount = 4

                return true
            }
            // Participant: the QR item is replaced by hand up or cancel hand up, chosen by
            // MeetingContext.myHandup.
            MeetingContext.getInstanceOrNull()?.isParticipant() ?: false -> {
                dataArray.addAll(
                        arrayListOf(
                                MeetingBottomBarShowBean(R.drawable.icon_show_meeting_message, R.string.meeting_info),
                                MeetingBottomBarShowBean(R.drawable.app_fot_icon_gxwj, R.string.share_material),
                                when (MeetingContext.getInstanceOrNull()?.myHandup) {
                                    true -> MeetingBottomBarShowBean(R.drawable.app_fot_icon_js_c, R.string.meeting_cancel_hand_up)
                                    else -> MeetingBottomBarShowBean(R.drawable.app_fot_icon_js, R.string.meeting_hand_up)
                                },
                                MeetingBottomBarShowBean(R.drawable.app_icon_hp_n, R.string.meeting_refresh)
                        )
                )
                addUserShowMoreData(true)
                spanCount = 4
                return true
            }
            //仅预览
            MeetingContext.getInstanceOrNull()?.isHost() != null && MeetingContext.getInstanceOrNull()?.isParticipant() != null && MeetingContext.getInstanceOrNull()?.isParticipant() == false -> {
                dataArray.addAll(
                        arrayListOf(
                                MeetingBottomBarShowBean(R.drawable.icon_show_meeting_message, R.string.meeting_info),
                                MeetingBottomBarShowBean(R.drawable.app_fot_icon_gxwj, R.string.share_material),
                                MeetingBottomBarShowBean(R.drawable.app_icon_hp_n, R.string.meeting_refresh)
                        ))
                addUserShowMoreData(false)
                spanCount = 3
                return true
            }
            else -> {
                // No role known yet (context not ready): the menu is not built, a throttled
                // refresh is asked for instead, and false tells the caller not to show the menu.
                localUserRefreshMeeting?.clickRefresh()
                return false
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // In clean mode, lifting or cancelling a touch anywhere starts the countdown again, which
        // shows the clean-mode controls for another 4 s. The touch is still passed on as usual.
        if (!currShowingButtons && (ev?.action == MotionEvent.ACTION_UP || ev?.action == MotionEvent.ACTION_CANCEL)) hideCleanModeButton()
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Adds role- and state-dependent items in this order: follow toggle (non-host, video player
     * shown), desktop input mode (desktop shown), camera switch (when asked and the mini camera is
     * attached), audio output, orientation, settings, then whiteboard open or close (host only).
     */
    private fun addUserShowMoreData( isNeedCamera: Boolean) {
        val xhVideoPlayer = findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer)
        if (xhVideoPlayer.visibility == View.VISIBLE) {
            // 视频文件只有参会者要的添加
            if (MeetingContext.instanceOrNull?.isHost == false) {
                // Icon and text show the action that would change the current follow state: a
                // following user sees "cancel follow".
                dataArray.add(MeetingBottomBarShowBean(if (MeetingContext.instanceOrNull?.isSpaceFileFollow == true) R.drawable.icon_meeting_cancel_follow else R.drawable.app_icon_tongzhi, if (MeetingContext.instanceOrNull?.isSpaceFileFollow == true) R.string.meeting_vodeo_cancel_follow else R.string.meeting_video_follow))
            }
        }
        val zwv4Desktop = findViewById<ZoomLayout>(R.id.zwv4Desktop)
        if (zwv4Desktop.visibility == View.VISIBLE) {
            // Icon and text depend on whether the desktop web view now accepts input.
            val canEdit = wv4Desktop?.isCanEdit ?: false
            dataArray.add(MeetingBottomBarShowBean(if (canEdit) R.drawable.icon_webview_unpoint else R.drawable.icon_webview_point, if (canEdit) R.string.meeting_operating_mode else R.string.meeting_touch_mode))
        }

        // getMyCameraView is non-null only while the mini camera window is attached, that is while
        // the local camera is on.
        if (isNeedCamera && getMyCameraView() != null) {
            dataArray.add(MeetingBottomBarShowBean(R.drawable.nav_icon_zhsxt, R.string.meeting_change_camera))
        }

        addOutputTypeStatusData()

        dataArray.add(if (ScreenUtils.isPortrait()) MeetingBottomBarShowBean(R.drawable.app_fot_icon_hp, R.string.meeting_change_screen_land) else MeetingBottomBarShowBean(R.drawable.app_fot_icon_sp, R.string.meeting_change_screen_portrait))
        dataArray.add(MeetingBottomBarShowBean(R.drawable.pmp_icon_sz, R.string.meeting_setting))
        // 添加白板展示
        if (MeetingContext.instanceOrNull?.isHost == true) {
            dataArray.add(MeetingBottomBarShowBean(if (MeetingContext.instanceOrNull?.isWhiteboardOpen == true) R.drawable.app_whiteboard_blue else R.drawable.app_whiteboard_white, if (MeetingContext.instanceOrNull?.isWhiteboardOpen == true) R.string.meeting_close_whiteboard else R.string.meeting_open_whiteboard))
        }
    }

    /**
     * The zoom layout and the web view get the same edit flag; the toast reads it back from the
     * zoom layout. The role setters pass true for the host and false for participants and
     * audience.
     */
    internal fun dealDesktopCheckMode(isCanEdit: Boolean, isNeedToast: Boolean) {
        if (!MeetingContext.isInit()) {
            return
        }
        findViewById<ZoomLayout>(R.id.zwv4Desktop).setCanEdit(isCanEdit)
        wv4Desktop?.isCanEdit = isCanEdit
        if (isNeedToast) {
            showToast(if (findViewById<ZoomLayout>(R.id.zwv4Desktop).isCanEdit) "您已切换到操作模式！" else "您已切换到查看模式！")
        }
    }

    private fun toggleCleanMode() {
        // Showing controls brings back the mini camera unless the user closed it. Hiding starts
        // the countdown through hideButtonsInAllOrientation and hides the mini camera.
        currShowingButtons = !currShowingButtons
        if (currShowingButtons) {
            showButtonsInAllOrientation()
            if (!isUserCloseCamera) {
                myCameraViewContent?.visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.ivSwitchCleanMode).setImageResource(R.drawable.icon_clean_disable)
        } else {
            hideButtonsInAllOrientation()
            myCameraViewContent?.visibility = View.GONE
            findViewById<ImageView>(R.id.ivSwitchCleanMode).setImageResource(R.drawable.icon_clean_able)
        }
    }

    /**
     * Disposing the countdown stops it from hiding the controls again. Without a ready context a
     * toast shows and the mic and camera buttons are left as they are; with one, only host and
     * participant get them back, while the audience keeps them hidden.
     */
    private fun showButtonsInAllOrientation() {
        findViewById<Group>(R.id.groupMeetingIcons).visibility = View.VISIBLE
        disposableHiddenCleanButton?.dispose()
        findViewById<Group>(R.id.groupCleanMode).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivTopBar).visibility = View.VISIBLE
        setChatViewVisible()
        if (!MeetingContext.isInit()) {
            showToast("参数尚未初始化，请退出会议重新进入")
            return
        }
        if (MeetingContext.instanceOrNull?.isHost == true || MeetingContext.instanceOrNull?.isParticipant == true) {
            setMicCameraVisibleStatus(true)
        }
    }

    /**
     * Showing the buttons also calls presenter.getVideoFlag and getAudioFrag to read the current
     * states.
     */
    private fun setMicCameraVisibleStatus(visible: Boolean) {
        if (visible) {
            findViewById<ImageView>(R.id.ivSwitchCamera).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivSwitchMic).visibility = View.VISIBLE
            presenter.getVideoFlag()
            presenter.getAudioFrag()
        } else {
            findViewById<ImageView>(R.id.ivSwitchCamera).visibility = View.GONE
            findViewById<ImageView>(R.id.ivSwitchMic).visibility = View.GONE
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Dialog fragments that are showing are closed before the layout is redone for the new
        // orientation.
        rotationObserverUtils?.hideAllShowDialogFragment(this)
        if (ScreenUtils.isPortrait()) {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR).navigationBarColor(SkinService.getSkinEntity().bgColor, 0.5f).init()
            statusBarHeight = ImmersionBar.getStatusBarHeight(this)
            // 帧布局要加上这个高度 否则会超出屏幕
            findViewById<ConstraintLayout>(R.id.clIconView).setPadding(0, statusBarHeight, 0, 0)
            // The audio layout in the player is 260 dp tall in portrait and 180 dp in landscape.
            findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).resetMP3View(SizeUtils.dp2px(260f))
            // The sensor listener is registered in portrait only when the earpiece is in use
            // (speakerphone off); landscape always stops it.
            if (presenter.audioModuleManager?.currentSpeakerPhoneStatus == false) {
                SensorEventImpl.newInstance().startRegister()
            }
        } else {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).navigationBarColor(SkinService.getSkinEntity().bgColor, 0.5f).init()
            val display: Display? = (getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay
            val orientation: Int? = display?.rotation
            statusBarHeight = ImmersionBar.getStatusBarHeight(this)
            // 帧布局要加上这个高度 否则会超出屏幕
            when (orientation) {
                Surface.ROTATION_90 -> {
                    findViewById<ConstraintLayout>(R.id.clIconView).setPadding(statusBarHeight, 0, statusBarHeight, 0)
                }
                Surface.ROTATION_270 -> {
                    findViewById<ConstraintLayout>(R.id.clIconView).setPadding(statusBarHeight, 0, statusBarHeight, 0)
                }
                else -> {
                    findViewById<ConstraintLayout>(R.id.clIconView).setPadding(statusBarHeight, 0, statusBarHeight, 0)
                }
            }
            findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).resetMP3View(SizeUtils.dp2px(180f))
            SensorEventImpl.newInstance().stopRegister()
        }
        this.resetWhiteboardShow()
        // The mini camera is placed again against the new screen width, but only if it is showing.
        if (myCameraViewContent != null && myCameraViewContent?.visibility == View.VISIBLE) {
            changeCameraPlace()
        }
        // 表示当前是桌面共享
        val zwv4Desktop = findViewById<ZoomLayout>(R.id.zwv4Desktop)
        // A visible desktop is laid out again and its zoom goes back to 1x.
        if (zwv4Desktop.visibility == View.VISIBLE) {
            findViewById<ZoomLayout>(R.id.zwv4Desktop).requestLayout()
            findViewById<ZoomLayout>(R.id.zwv4Desktop).setScale(1f)
        }
        val tbsReaderViewContainer = findViewById<RelativeLayout>(R.id.tbsReaderViewContainer)
        // A document open in the reader is rebuilt by showing the current material again.
        if (tbsReaderViewContainer.visibility == View.VISIBLE && openTbsReaderView) {
            reDisplayMeetingMaterial()
        }
        // The QR and more-menu dialogs are dismissed instead of being laid out again.
        if (qrShareDialog?.dialog?.isShowing == true) {
            qrShareDialog?.dismiss()
        }
        if (meetingShowMoreDialog?.isShowing == true) {
            meetingShowMoreDialog?.dismiss()
        }

        // The live video is resized after 500 ms, which lets the layout pass for the new
        // orientation run first. Any older pending resize is disposed before the new one is
        // scheduled.
        if (findViewById<VideoRenderBigView>(R.id.flLiveContent).visibility == View.VISIBLE) {
            currentScreenDisposable?.dispose()
            currentScreenDisposable = Observable.timer(500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(
                    AndroidSchedulers.mainThread()).subscribe { VideoMeetingCameraResizeUtils.setCameraSize(findViewById<VideoRenderBigView>(R.id.flLiveContent).videoView, findViewById(R.id.flLiveContent)) }
            currentScreenDisposable?.let { compositeDisposable.add(it) }
        }
    }

    /**
     * ROTATION_0 clears all margins. Every other rotation, 180 included, sets left and right
     * margins equal to the status bar height. Margins change only when the params are LinearLayout
     * params, which showWhiteboard sets just before it calls this.
     */
    private fun resetWhiteboardShow() {
        val display: Display? = (getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay
        val orientation: Int? = display?.rotation
        statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        when (orientation) {
            Surface.ROTATION_0 -> {
                // 默认处在竖屏 重置宽度为正常宽度
                (MeetingContext.commonWhiteboardWebView?.layoutParams as? LinearLayout.LayoutParams)?.apply {
                    leftMargin = 0
                    rightMargin = 0
                    topMargin = 0
                    bottomMargin = 0
                }
            }
            else -> {
                (MeetingContext.commonWhiteboardWebView?.layoutParams as? LinearLayout.LayoutParams)?.apply {
                    leftMargin = statusBarHeight
                    rightMargin = statusBarHeight
                    topMargin = 0
                    bottomMargin = 0
                }
            }
        }
    }

    // Methods called from the desktop web page through the "android" JS bridge
    @Keep
    inner class MeetingJsObject {
        /**
         * Bridge methods run on a WebView background thread, not the UI thread. This one passes
         * the data straight to the presenter; reloadWebView moves to the UI thread because the web
         * view must be used there.
         */
        @JavascriptInterface
        @Keep
        fun desktopGrantPrivilegeResult(data: String) {
            presenter.sendDesktopGrantPrivilegeResult(data)
        }

        @JavascriptInterface
        @Keep
        @Throws(URISyntaxException::class)
        fun reloadWebView() {
            runOnUiThread { reloadDesktopWebView() }
        }
    }

    /**
     * Hiding the controls in any orientation means starting the clean-mode countdown.
     */
    private fun hideButtonsInAllOrientation() {
        hideCleanModeButton()
    }

    /**
     * unableCleanMode shows the clean-mode controls and top bar and hides the meeting icons. Any
     * countdown already running is disposed, so each touch restarts the full 4 s. The icon steps
     * through its count images on ticks 0 to 3; at tick 4 the subscription disposes itself and
     * ableCleanMode hides the rest.
     */
    private fun hideCleanModeButton() {
        unableCleanMode()
        if (disposableHiddenCleanButton != null) {
            disposableHiddenCleanButton!!.dispose()
        }
        // Counts down the clean mode icon once per second, then enables clean mode after 4 seconds
        disposableHiddenCleanButton = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Long?> {
                override fun accept(aLong: Long?) {
                    when (aLong) {
                        0L -> findViewById<ImageView>(R.id.ivSwitchCleanMode).setImageResource(R.drawable.icon_clean_able)
                        1L -> findViewById<ImageView>(R.id.ivSwitchCleanMode).setImageResource(R.drawable.icon_clean_able_3)
                        2L -> findViewById<ImageView>(R.id.ivSwitchCleanMode).setImageResource(R.drawable.icon_clean_able_2)
                        3L -> findViewById<ImageView>(R.id.ivSwitchCleanMode).setImageResource(R.drawable.icon_clean_able_1)
                        else -> findViewById<ImageView>(R.id.ivSwitchCleanMode).setImageResource(R.drawable.icon_clean_able)
                    }
                    if (4L == aLong) {
                        disposableHiddenCleanButton?.dispose()
                        ableCleanMode()
                    }
                }
            })
        disposableHiddenCleanButton?.let { compositeDisposable.add(it) }
    }

    /**
     * Hides the clean-mode controls and the top bar; groupMeetingIcons stays hidden from
     * unableCleanMode, so the screen is left bare.
     */
    private fun ableCleanMode() {
        findViewById<Group>(R.id.groupCleanMode).visibility = View.GONE
        findViewById<ImageView>(R.id.ivTopBar).visibility = View.GONE
        findViewById<ImageView>(R.id.ivSwitchCleanMode).setImageResource(R.drawable.icon_clean_able)
    }

    /**
     * The meeting icons stay hidden while the clean-mode controls show; only
     * showButtonsInAllOrientation brings them back.
     */
    private fun unableCleanMode() {
        findViewById<Group>(R.id.groupMeetingIcons).visibility = View.GONE
        findViewById<Group>(R.id.groupCleanMode).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivTopBar).visibility = View.VISIBLE
    }

    override fun restartTimer(meetingInfo: MeetingInfo) {
        // A restarted timer only rewrites the planned start and end text.
        setTvMeetingTimeContent(meetingInfo)
    }

    override fun getMyCameraView(): ViewGroup? {
        // indexOfChild returns -1 when the mini camera window is not attached; the capture service
        // gets this container 1500 ms after the window is added.
        return if (findViewById<DragRelativeLayout>(R.id.dragRlContent).indexOfChild(myCameraViewContent) == -1) {
            null
        } else {
            myCameraViewContent?.findViewById<ViewGroup>(R.id.flMyCameraContent)
        }
    }

    override fun getLiveView(): ViewGroup {
        return findViewById<VideoRenderBigView>(R.id.flLiveContent)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(view: WebView?) {
        if (view == null) {
            return
        }
        // This switch is static and applies to every web view in the process.
        WebView.setWebContentsDebuggingEnabled(true)
        val settings = view.settings
        view.isHorizontalScrollBarEnabled = false //水平不显示小方块
        view.isVerticalScrollBarEnabled = false //垂直不显示小方块
        settings.javaScriptEnabled = true // 支持js
        settings.domStorageEnabled = true // 开启 DOM storage API 功能
        settings.setAppCacheEnabled(false) // 关闭application Cache功能
        settings.databaseEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE //关闭webview中缓存
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.setSupportZoom(false) // 设置是否支持变焦
        settings.builtInZoomControls = false // 设置是否使用内置的缩放机制：
        settings.displayZoomControls = false // 隐藏原生的缩放控件
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        view.setBackgroundColor(resources.getColor(R.color.color_222c44))
        // The page calls MeetingJsObject under the name "android"; each new activity registers its
        // own instance here.
        view.addJavascriptInterface(MeetingJsObject(), "android")

        // ";xiaohui" is appended to the existing user agent, not put in its place.
        settings.userAgentString = settings.userAgentString + ";" + "xiaohui"

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        //设置字体大小，默认16
        settings.setDefaultFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14F, view.context.resources.displayMetrics).toInt())
        view.setInitialScale(75)
        view.webChromeClient = object : WebChromeClient() {
            // While the page shows a custom view the zoom layout may zoom; hiding that view turns
            // zooming off again.
            override fun onShowCustomView(
                view: View,
                customViewCallback: CustomViewCallback?
            ) {
                findViewById<ZoomLayout>(R.id.zwv4Desktop).isZoomable = true
            }

            override fun onHideCustomView() {
                findViewById<ZoomLayout>(R.id.zwv4Desktop).isZoomable = false
            }

            // A JS alert becomes an AlertsDialog on the UI thread. The result is confirmed at
            // once, so the page does not wait for the dialog, and returning true tells the WebView
            // the alert is handled.
            override fun onJsAlert(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                runOnUiThread {
                    AlertsDialog.newInstance(
                        this@XhMeetingActivity,
                        "",
                        message
                    )
                        .setRightButtonClickAutoDismiss(true)
                        .show()
                }
                result.confirm()
                return true
            }

            //onReceivedTitle获取Web页中的标题
            override fun onReceivedTitle(webView: WebView, s: String) {
                Log.d("webview标题====", s)
            }
        }
    }

    @Throws(URISyntaxException::class)
    private fun reloadDesktopWebView() {
        // Reloads only while the desktop panel is visible and the context is ready; otherwise the
        // request is ignored.
        if (findViewById<ZoomLayout>(R.id.zwv4Desktop).visibility != View.VISIBLE) {
            return
        }
        if (!MeetingContext.isInit()) return
        // Desktop is requested in 16:9 with the screen width as its height
        val height = MeetingContext.instanceOrNull?.screenWidth
        // Example: screenWidth 1080 gives 1080 × 16/9 = 1920, so the page is asked for 1920x1080
        // plus the device dpi.
        val width = height?.times(16f / 9f)?.toInt()
        val desktopUrl =
            StringUtils.appendUri(
                playUrl,
                "mobileMeeting=true&width=${width}&height=${height}&dpi=${ScreenUtils.getScreenDensityDpi()}"
            )
        wv4Desktop?.loadUrl(desktopUrl)
    }

    private fun quiteMeeting() {
        // Without a ready context there is no meeting to ask about, so finish runs its
        // leave-and-destroy branch.
        if (!MeetingContext.isInit()) {
            isEnterFloatWindow = false
            finish()
            return
        }

        val instanceOrNull = MeetingContext.instanceOrNull
        // Host: a two-button dialog. Left cancels a meeting that has not started or ends one that
        // has; right leaves. The text warns that leaving stops phone screen sharing while it runs.
        if (instanceOrNull?.isHost() == true) {
            var showContent: SpannableStringBuilder
            val screenShareStatus = presenter.mediaCaptureService?.getScreenShareStatus() ?: false
            if (screenShareStatus) {
                val contentStr = "请选择退出会议的方式\n(结束/离开会议将会停止手机屏幕共享)"
                showContent = SpannableStringBuilder(contentStr)
                // The part in brackets is greyed out. The span runs from "(" through ")"
                // inclusive, hence the +1 on the end index.
                showContent.setSpan(
                    ForegroundColorSpan(Color.parseColor("#999999")),
                    contentStr.indexOf("("),
                    contentStr.indexOf(")") + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                showContent = SpannableStringBuilder(getString(R.string.string_meeting_please_choose_exit))
            }
            AlertsDialog.newInstance(
                this,
                "退出会议",
                ""
            ).setSSBContent(showContent)
                .setLeftButtonText(if (MeetingContext.instanceOrNull?.hadNotStarted() == true) "取消会议" else "结束会议")
                .setRightButtonText("离开会议")
                .setRightButtonClickAutoDismiss(true)
                .setLeftListener(object : AlertsDialog.CallbackListener {
                    override fun callback(alertsDialog: AlertsDialog) {
                        LogUtils.v("xhmeeting", "setLeftListener")
                        if (MeetingContext.instanceOrNull?.hadNotStarted() == true)
                            presenter.cancelMeetingAndFinish()
                        else
                            presenter.endMeetingAndFinish()
                    }
                }).setRightListener(object : AlertsDialog.CallbackListener {
                    override fun callback(alertsDialog: AlertsDialog) {
                        LogUtils.v("xhmeeting", "setRightListener")
                        presenter.leaveMeetingAndFinish()
                    }
                }).show()
        } else {
            // Non-host: when the setting's disableQuitAlert is false the user leaves at once. When
            // it is true or unknown, a confirmation with a no-more-alert checkbox shows; ticking
            // it calls MeetingService.setNoMoreAlert before leaving.
            val noAlert = instanceOrNull?.meetingInfo?.setting?.disableQuitAlert == false
            if (noAlert) {
                presenter.leaveMeetingAndFinish()
            } else {
                AlertsDialog.newInstance(this as Context, "退出会议", "退出后你将收不到最新的会议信息！")
                    .setRightButtonClickAutoDismiss(true)
                    .setRightWithCheckboxListener(object : AlertsDialog.CallbackWithNoMoreAlertCheckBoxListener {
                        override fun callback(
                            alertsDialog: AlertsDialog,
                            noMoreAlertChecked: Boolean
                        ) {
                            LogUtils.v("xhmeeting", "setRightWithCheckboxListener")
                            if (noMoreAlertChecked) {
                                MeetingService.getInstance()
                                    .setNoMoreAlert()
                            }
                            presenter.leaveMeetingAndFinish()
                        }
                    }).show()
            }
        }
    }

    private fun setMeetingInfo(meetingInfo: MeetingInfo) {
        // Creator and remark come from the login request, not the meeting info. A null or empty
        // remark shows "- -". The host name falls back to the creator name in meetingKey, then to
        // "".
        findViewById<TextView>(R.id.tvMeetingCreatorName).text = loginRequest?.creatorName ?: ""
        this.findViewById<TextView>(R.id.tvMeetingRemark).text =
            if ((loginRequest?.remark
                    ?: "").isEmpty()
            ) "- -" else loginRequest?.remark
        findViewById<TextView>(R.id.tvMeetingTitleContent).text = meetingInfo.naturalName
        setTvMeetingTimeContent(meetingInfo)
        findViewById<TextView>(R.id.tvMeetingHostName).text = meetingInfo.hostNickname.takeIf {
            !it.isNullOrEmpty()
        } ?: MeetingContext.instanceOrNull?.meetingKey?.creatorName ?: ""
    }

    private fun setTvMeetingTimeContent(meetingInfo: MeetingInfo) {
        // Both ends use the same date pattern and are joined with " ~ ".
        val preStartAt = DateFormatUtil.format("yyyy年MM月dd日 HH:mm", meetingInfo.getPreStartAt())
        val preEndAt = DateFormatUtil.format("yyyy年MM月dd日 HH:mm", meetingInfo.getPreEndAt())
        val timingStr = "$preStartAt ~ $preEndAt"
        findViewById<TextView>(R.id.tvMeetingTimeContent).text = timingStr
    }

    override fun showMeetingInfoAndTimerAfterLogin(meetingInfo: MeetingInfo) {
        setMeetingInfo(meetingInfo)
        // Clearing logout lets finish float again, since finish floats only when logout is false.
        MeetingContext.logout = false
        // A refresh's login: the refresh goes on.
        refreshObserver?.let {
            // refreshObserver is cleared before onComplete, so a later login cannot complete the
            // same refresh twice. onComplete runs refreshMeeting's after-refresh steps.
            refreshObserver = null
            it.onComplete()
        }
    }

    override fun reloadMeetingInfo(meetingInfo: MeetingInfo) {
        setMeetingInfo(meetingInfo)
    }

    override fun reloadMeetingInfoAndTimer(meetingInfo: MeetingInfo) {
        setMeetingInfo(meetingInfo)
        dismissLoading()
    }

    private fun setAudioVideoButtonState() {
        MeetingContext.instanceOrNull?.let { meetingContext ->
            val host = meetingContext.isHost()
            // Only host or participant asks for mic and camera flags; audience and an unknown role
            // leave the buttons as they are.
            if (host != null && (host || meetingContext.isParticipant() == true)) {
                presenter.getAudioFrag()
                presenter.getVideoFlag()
            }
        }
    }

    override fun showSubjectInfo(subjectInfo: MeetingInfo) {
        setMeetingInfo(subjectInfo)
    }

    /**
     * Only logs the page's answer next to the JSON that was sent.
     */
    private class DesktopGrantValueCallback constructor(val json: String) : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
            MeetingLog.d("--->", "desktopGrantPrivilege json=$json value=$value")
        }
    }

    /**
     * Posts the close event, then finishes through the leave-and-destroy branch.
     */
    override fun endMeetingSuccess() {
        EventBus.getDefault().post(ManualCloseMeetingEvent())
        isEnterFloatWindow = false
        finish()
    }

    /**
     * This variant posts the status along with the event and does not call finish.
     */
    override fun endMeetingSuccess(currentStatus: Int) {
        isEnterFloatWindow = false
        EventBus.getDefault().post(ManualCloseMeetingEvent(currentStatus))
    }

    override fun leaveSuccess() {
        // Clearing the flag makes a later finish leave instead of float.
        isEnterFloatWindow = false
    }

    override fun leaveFailed() {
        isEnterFloatWindow = false
    }

    override fun endMeetingFail() {
        // A failed end still posts ManualCloseMeetingEvent and blocks floating.
        showToast(R.string.meeting_end_failed)
        EventBus.getDefault().post(ManualCloseMeetingEvent())
        isEnterFloatWindow = false
    }

    override fun destroyMeeting() {
        // The operation service's connection is closed first, then the presenter destroys the
        // meeting.
        MeetingService.instance.meetingOperationService?.service?.close(null)
        presenter.destroyMeeting(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    override fun onAllMuted(allMutedEvent: AllMutedEvent) {
        // The event's values overwrite the context's, null included; a null value then skips its
        // notice. Each of the four cases sends its own number to the temporary chat. A non-host
        // reads the mic and camera states again, and muting everyone empties the speaking set.
        var msg = "onAllMuted=" + allMutedEvent.toString()
        LogUtils.i("xhmeeting", msg)
        val meetingContext = MeetingContext.instanceOrNull
        meetingContext?.muted = allMutedEvent.muted
        if (meetingContext?.muted != null) {
            val event = if (meetingContext.muted!!) {
                tempChatDialog.someoneRealNotice(getString(R.string.meeting_all_mic_muted), 5, tempChatDialog.isVisible())
                MessageEvent(2, getString(R.string.meeting_all_mic_muted))
            } else {
                tempChatDialog.someoneRealNotice(getString(R.string.meeting_all_mic_open), 6, tempChatDialog.isVisible())
                MessageEvent(2, getString(R.string.meeting_all_mic_open))
            }
            showMessage(event)
        }
        meetingContext?.disableCamera = allMutedEvent.disableCamera
        if (meetingContext?.disableCamera != null) {
            val event = if (meetingContext.disableCamera!!) {
                tempChatDialog.someoneRealNotice(getString(R.string.meeting_all_camera_close), 7, tempChatDialog.isVisible())
                MessageEvent(2, getString(R.string.meeting_all_camera_close))
            } else {
                tempChatDialog.someoneRealNotice(getString(R.string.meeting_all_camera_open), 8, tempChatDialog.isVisible())
                MessageEvent(2, getString(R.string.meeting_all_camera_open))
            }
            showMessage(event)
        }
        if (meetingContext?.isHost == false) {
            setAudioVideoButtonState()
        }
        if (meetingContext?.muted == true) {
            someSpeakSet.clear()
            setSpeakInfo()
        }
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun leaveOrEndMeetingSucc(event: LeaveOrEndMeetingSuccEvent) {
        val msg = "leaveOrEndMeetingSucc..."
        LogUtils.i("xhmeeting", msg)
        // Any successful leave or end closes the activity without floating.
        isEnterFloatWindow = false
        finish()
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onSwitchHost(switchHostEvent: SwitchHostEvent) {
        // The same-screen bar is hidden on any host change.
        findViewById<LinearLayout>(R.id.llSameScreen).visibility = View.GONE
        val msg = "onSwitchHost=" + switchHostEvent.toString()
        LogUtils.i("xhmeeting", msg)
        val meetingContext = MeetingContext.instanceOrNull
        // A change about me sets my UI: host gets a message as well, otherwise the participant UI.
        // Player control is then set for the new role. A new host who is someone else is announced
        // by nick name (falling back to the user name) for 30 ticks of the notice listener.
        if (meetingContext?.myUserName == switchHostEvent.from) {
            if (switchHostEvent.host) {
                setUiForHost()
                showMessage(MessageEvent(
                        1, getString(R.string.meeting_set_host_me)))
            } else {
                setUiForParticipant()
            }
            reInitVideoPlayerForRole()
        } else {

            if (switchHostEvent.host) {
                var nickName: Any? = switchHostEvent.from
                MeetingService.instance.meetingOperationService?.getMemberInfo(switchHostEvent.from)?.let {
                    nickName = it.optString("nickName")
                }
                val message = nickName as String + getString(R.string.meeting_set_host_other)
                showMessage(MessageEvent(
                        2, message, 30))
                tempChatDialog.someoneRealNotice(message, 4, tempChatDialog.isVisible())
            }

        }
        presenter.reloadMeetingInfo()
        EventBus.getDefault().post(UpdateVideoMeetingDetailEvent())

        // With the whiteboard open, the member list and teamwork are sent again so the page knows
        // the new roles.
        MeetingContext.instanceOrNull?.takeIf { it.isWhiteboardOpen }?.let {
            sendWhiteboardMemberInfo()
            presenter.getWhiteboardTeamwork(MeetingContext.instanceOrNull?.whiteboardInstanceId ?: "")
        }

    }

    /**
     * Builds {"action":"grantHost" or "retrieveHost","id":messageId,"data":{"xiaohui":from}}. The
     * presenter caches the event under the desktop id, and the JSON goes to the page's
     * desktopGrantPrivilege function as an escaped single-quoted string.
     */
    private fun cancelOrGrantDesktopPrivilegesFromCurrentHost(desktopGrantPrivilegeEvent: DesktopGrantPrivilegeEvent) {
        val desktopId = desktopGrantPrivilegeEvent.messageId
        val action = if (desktopGrantPrivilegeEvent.host) "grantHost" else "retrieveHost"
        val data = JSONConstructor.builder()
                .put("xiaohui", desktopGrantPrivilegeEvent.from).build()
        val jsonObject = JSONConstructor.builder()
                .put("action", action)
                .put("id", desktopId)
                .put("data", data).build()
        val json = jsonObject.toString()
        presenter.cacheDesktopGrantPrivilegeEvent(desktopId, desktopGrantPrivilegeEvent)
        wv4Desktop?.evaluateJavascript("javascript:desktopGrantPrivilege('${escapeForJsSingleQuoted(json)}')",
                DesktopGrantValueCallback(json))
    }

    /**
     * Makes a string fit inside a single-quoted JS literal: backslashes are doubled, single quotes
     * and CR/LF are escaped, and U+2028/U+2029 are escaped because they end lines in JS source.
     * Example: it's becomes it\'s.
     */
    private fun escapeForJsSingleQuoted(value: String): String {
        val sb = StringBuilder(value.length + 16)
        for (c in value) {
            when (c) {
                '\\' -> sb.append("\\\\")
                '\'' -> sb.append("\\'")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\u2028' -> sb.append("\\u2028")
                '\u2029' -> sb.append("\\u2029")
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun desktopGrantPrivilege(desktopGrantPrivilegeEvent: DesktopGrantPrivilegeEvent) {
        val msg = "desktopGrantPrivilege=" + desktopGrantPrivilegeEvent.toString()
        LogUtils.i("xhmeeting", msg)
        // Acts only when MeetingContext holds a desktop; otherwise the event is dropped.
        MeetingContext.instanceOrNull?.desktopInfo?.takeIf { it -> it != null }?.let {
            cancelOrGrantDesktopPrivilegesFromCurrentHost(desktopGrantPrivilegeEvent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    open fun onNetStatusChange(connectionEvent: MeetingConnectionEvent) {
        // Only the connection named "janus" with a valid status 3 counts. Example: such events at
        // 0 s, 4 s and 7 s toast at 0 s and 7 s.
        if (connectionEvent.userName == "janus" && connectionEvent.isValid && connectionEvent.getNetWorkStatus() == 3) {
            val currentTimeStamp = System.currentTimeMillis()
            if (currentTimeStamp - errorNetWorkToastTimeStamp > 6000) {
                ToastUtils.showLong(Cxt.getStr(R.string.meeting_net_status_bad_hint))
                errorNetWorkToastTimeStamp = currentTimeStamp
            }
        }
    }

    override fun displayDesktopInMainWindow(desktopInfo: DisplayingDesktopInfo?) {
        // The material and panel are set before the URL check, so a repeat with the same URL still
        // shows the panel, just without loading again.
        desktopInfo?.let {
            MeetingContext.instanceOrNull?.displayingMaterialInfo = desktopInfo
            showWebView4Desktop()
            MeetingContext.instanceOrNull?.desktopInfo = desktopInfo
            Log.d("--->", "playUrl=" + playUrl)
            Log.d("--->", "it.playUrl=" + it.playUrl)
            if (playUrl == it.playUrl) {
                // 如果播放url是一样的，就不刷新了
                return
            }
            playUrl = it.playUrl
            MeetingContext.playUrl = it.playUrl
            val desktopHeight = MeetingContext.instanceOrNull?.run {
                this.screenWidth
            }
            // 1.7777778 is 16/9: a screen width of 1080 gives a 1920 wide request.
            val desktopWidth = desktopHeight?.let { (it * 1.7777778f).toInt() }
            MeetingLog.d("--->", "desktopWidth=$desktopWidth desktopHeight=$desktopHeight")
            val url = StringUtils.appendUri(playUrl, "mobileMeeting=true&width=$desktopWidth&height=$desktopHeight&dpi=${ScreenUtils.getScreenDensityDpi()}")
            wv4Desktop?.loadUrl(url)
            MeetingLog.d("--->", "url=$url")

        }
    }

    private fun showWebView4Desktop() {
        // Every other panel is hidden first; edit mode is then set from the role every time.
        goneAllMeterialPanelExcept(MeterialType.WEBVIEW_PANEL)
        if (findViewById<ZoomLayout>(R.id.zwv4Desktop).visibility != View.VISIBLE) {
            findViewById<ZoomLayout>(R.id.zwv4Desktop).visibility = View.VISIBLE
        }


        if (wv4Desktop?.visibility != View.VISIBLE) {
            wv4Desktop?.visibility = View.VISIBLE
        }
        dealDesktopCheckMode(MeetingContext.instanceOrNull?.isHost == true, false)
    }

    private fun hideFlLiveContent() {
        findViewById<VideoRenderBigView>(R.id.flLiveContent).run {
            if (this.visibility == View.VISIBLE) {
                this.visibility = View.GONE
            }
        }
    }
    private fun hideTbsReaderView() {
        findViewById<RelativeLayout>(R.id.tbsReaderViewContainer)?.run {
            if (this.visibility == View.VISIBLE) {
                this.visibility = View.GONE
            }
        }
    }
    private fun hideWebViewOfDesktop() {
        // Hiding the desktop also blanks its page and clears the play URL through resetWebView.
        findViewById<ZoomLayout>(R.id.zwv4Desktop)?.run {
            if (this.visibility == View.VISIBLE) {
                resetWebView()
                this.visibility = View.GONE
            }
        }
    }


    /**
     * 隐藏正在显示的image
     */
    private fun hideShowingImageView() {
        findViewById<PhotoView>(R.id.iv4SpaceFile)?.run {
            if (this.visibility == View.VISIBLE) {
                this.visibility = View.GONE
            }
        }
    }

    /**
     * Playback is stopped even when the player was already hidden.
     */
    private fun hideVideoPlayer() {
        findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).run {
            if (this.visibility == View.VISIBLE) {
                this.visibility = View.GONE
            }
        }
        stopPlayVideo()
    }

    private fun stopPlayVideo() {
        val gsyVideoManager = findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager
        if (findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager.isPlaying) {
            gsyVideoManager.stop()
        }
    }

    /**
     * 统一处理资料区域多元化显示
     */
    override fun displayFileInMainWindow(spaceFileInfo: DisplayingSpaceFileInfo?) {
        // The panel is picked from the file: an image URL loads into the PhotoView, a media URL
        // uses the player, a preview path loads in the desktop web view, a type the reader
        // supports is downloaded or opened, and anything else shows the unknown-file panel.
        spaceFileInfo?.let {
            if (ImageType.isImage(spaceFileInfo.fileUrl)) {
                showIv4SpaceFile()
                Glide.with(findViewById<PhotoView>(R.id.iv4SpaceFile))
                        .load(spaceFileInfo.fileUrl)
                        .into(findViewById<PhotoView>(R.id.iv4SpaceFile))
            } else if (FileTypeIconMapping.isMedia(spaceFileInfo.fileUrl)) {
                // 存原来的视频进度
                val displayingMaterialInfo: DisplayingSpaceFileInfo? = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo
                // 不跟随时，同一个视频不重新加载
                if ((MeetingContext.getInstanceOrNull()?.isSpaceFileFollow ?: true) || displayingMaterialInfo?.fileUrl != mediaFile?.fileUrl) {
                    showVideoPlayer()
                    if (!isInitVideoPlayParams) {
                        initVideoPlayParams()
                    }
                    // displayingInfo 还不是新的，还需要进行保存
                    if (displayingMaterialInfo?.fileUrl == mediaFile?.fileUrl) {
                        displayingMaterialInfo?.isCurrentPlaying = mediaFile?.isCurrentPlaying
                        displayingMaterialInfo?.currentPosition = mediaFile?.currentPosition
                        mediaFile = null
                    }
                    reInitVideoPlayerForRole()
                    findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).setSomeAudioLayout(spaceFileInfo.fileUrl)
                    // After 500 ms: if the shown info already was this file, the presenter plays
                    // it by orientation; a new file starts at its own position. A non-host starts
                    // a record-play file whatever its playing flag says.
                    findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).postDelayed({
                        // 当前的资料区显示文件。
                        if (displayingMaterialInfo?.fileUrl == spaceFileInfo.fileUrl) {
                            presenter.startPlayVideoFileByMatchOrientation()
                        } else {
                            var currentPlaying = spaceFileInfo.isCurrentPlaying
                            val isRecordPlay = spaceFileInfo.isRecordPlay
                            if (MeetingContext.getInstanceOrNull()?.isHost() != true && isRecordPlay) {
                                currentPlaying = true
                            }
                            presenter.setVideoProgress(spaceFileInfo.currentPosition, currentPlaying)
                        }
                    }, 500)
                    // mediaFile now points at the shown file for the next comparison and for a
                    // refresh.
                    mediaFile = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo
                    dismissLoading()
                } else {
                    hideNow()
                }
            } else if (spaceFileInfo.previewPath.isNotEmpty()) {
                showWebView4Desktop()
                wv4Desktop?.loadUrl(spaceFileInfo.previewPath)
            } else if (QbSdk.isSuportOpenFile(FileUtil.getFileSuffix(spaceFileInfo.fileUrl), 1)) {
                showTbsReaderViewContent()
                displayNetFile(spaceFileInfo.id, spaceFileInfo.title, spaceFileInfo.fileUrl)
            } else {
                showUnknownFilePanel(spaceFileInfo.title)
            }
        }
    }

    /**
     * The cache name is the hash of id + title + url plus the suffix from the last dot. Example: a
     * URL ending "a.pdf" gives "<hash>.pdf". With no dot after the first character there is no
     * suffix.
     */
    private fun displayNetFile(id: String, title: String, url: String) {
        var fileSuffix = ""
        val index = url.lastIndexOf(".")
        if (index > 0) {
            fileSuffix = url.substring(index)
        }
        val localFileName = (id + title + url).hashCode().toString()
        val localPath = EnvironmentUtils.getMeetingCachePath(this)
        val file = File(localPath, localFileName + fileSuffix)
        // The same id, title and URL give the same cache file, so a file already downloaded is
        // opened from disk.
        if (file.exists()) {
            openLocalFile(file.absolutePath, localPath, title)
        } else {
            downloadNetFile(url, file.absolutePath, title)
        }
    }


    fun openLocalFile(localFile: String, tempPath: String, fileTitle: String) {
        try {
            val fileType = FileUtil.getFileSuffix(localFile)
            val param = Bundle()
            param.putString("filePath", localFile)
            param.putString("tempPath", tempPath)
            // After the first open, the old reader is stopped and removed, and a new one is built
            // for each file.
            if (openTbsReaderView) {
                tbsReaderView?.onStop()
                val tabReaderViewParent = tbsReaderView?.parent
                if (tabReaderViewParent is ViewGroup) {
                    tabReaderViewParent.removeView(tbsReaderView)
                }
                tbsReaderView = null
            }
            if (tbsReaderView == null) {
                tbsReaderView = TbsReaderView(this, TbsReaderView.ReaderCallback { _, _, _ -> })
                findViewById<RelativeLayout>(R.id.tbsReaderViewContainer).addView(tbsReaderView, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            // preOpen tells whether the reader can show this type. Failures inside openFile are
            // only logged and openTbsReaderView is still set; a refusal gives a toast and the
            // unknown-file panel.
            var openResult = tbsReaderView?.preOpen(fileType, false)
            openResult?.let {
                findViewById<LinearLayout>(R.id.progressContainer).visibility = View.GONE
                if (it) {
                    //防止打开文件崩溃
                    kotlin.runCatching {
                        tbsReaderView!!.openFile(param)
                    }.onFailure {
                        LogUtils.e("xhmeeting", it.toString())
                    }
                    openTbsReaderView = true
                } else {
                    val context = getIContext()
                    showToast(R.string.meeting_open_file_error)
                    showUnknownFilePanel(fileTitle)
                    if (QbSdk.isSuportOpenFile(fileType, 1)) {
                        MeetingLog.i("xhmeeting", context.getString(R.string.meeting_QbSdk_core_not_exist) + localFile)
                    } else {
                        MeetingLog.i("xhmeeting", "QbSdk dont open unknown file:$localFile")
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("--->", e.toString());
            showToast(R.string.meeting_open_file_error)
            showUnknownFilePanel(fileTitle)
        }
    }

    private fun downloadNetFile(url: String, localFile: String, fileTitle: String) {
        // Nothing is downloaded without a meeting context; DownloadNetFileListener gets the local
        // path and title for when the download ends.
        MeetingContext.getInstanceOrNull()?.downloadNetFile(applicationContext, url, localFile, DownloadNetFileListener(this, localFile, fileTitle))
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onLoginInitError(errorEvent: ErrorEvent) {
        LogUtils.i("xhmeeting", "onLoginInitError=${errorEvent.toString()}")
        // Only errors that are marked to exit close the meeting, and the meeting's logout listener
        // is removed first.
        if (errorEvent.isExitMeetingByError) {
            UserService.getInstance().removeLogoutListener("logout_tag_meeting")
            isEnterFloatWindow = false
            finish()
        }
    }

    private fun hideUnknownFilePanel() {
        findViewById<ConstraintLayout>(R.id.clUnknownMaterial).visibility = View.GONE
    }

    fun showUnknownFilePanel(fileName: String) {
        // Hides every other panel, then shows the file name.
        goneAllMeterialPanelExcept(MeterialType.KNOWN_FILE_PANEL)
        if (findViewById<ConstraintLayout>(R.id.clUnknownMaterial).visibility != View.VISIBLE) {
            findViewById<ConstraintLayout>(R.id.clUnknownMaterial).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tvUnknownFileType).text = "暂不支持预览：$fileName"
    }

    override fun goneFileContent() {
        hideShowingImageView()
        hideVideoPlayer()
        hideUnknownFilePanel()
    }

    override fun goneDesktopContent() {
        resetWebView()
        findViewById<ZoomLayout>(R.id.zwv4Desktop).visibility = View.GONE
    }

    /**
     * Screen sharing uses the same desktop web view, so hiding it is the same step.
     */
    override fun goneScreenContent() {
        goneDesktopContent()
    }

    override fun goneLiveContent() {
        // The live renderer's image is cleared and released before the view is hidden.
        findViewById<VideoRenderBigView>(R.id.flLiveContent).videoView.clearImage()
        findViewById<VideoRenderBigView>(R.id.flLiveContent).videoView.release()
        findViewById<VideoRenderBigView>(R.id.flLiveContent).videoView.visibility = View.GONE
        findViewById<VideoRenderBigView>(R.id.flLiveContent).visibility = View.GONE
    }

    /**
     * 展示单图资料区。
     */
    private fun showIv4SpaceFile() {
        goneAllMeterialPanelExcept(MeterialType.IMAGE_PANEL)
        if (findViewById<PhotoView>(R.id.iv4SpaceFile).visibility != View.VISIBLE) {
            findViewById<PhotoView>(R.id.iv4SpaceFile).visibility = View.VISIBLE
        }
    }


    private fun hideBackgroundLayer() {
        findViewById<ConstraintLayout>(R.id.llMeetingInfo).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llHostEmpty).visibility = View.GONE
    }

    private fun showFl4LiveContent() {
        goneAllMeterialPanelExcept(MeterialType.LIVE_PANEL)
        if (findViewById<VideoRenderBigView>(R.id.flLiveContent).visibility != View.VISIBLE) {
            findViewById<VideoRenderBigView>(R.id.flLiveContent).visibility = View.VISIBLE
        }
    }

    private fun showTbsReaderViewContent() {
        goneAllMeterialPanelExcept(MeterialType.TBS_READER_VIEW_PANEL)
        if (findViewById<RelativeLayout>(R.id.tbsReaderViewContainer).visibility != View.VISIBLE) {
            findViewById<RelativeLayout>(R.id.tbsReaderViewContainer).visibility = View.VISIBLE
        }
    }


    private fun showTbsReaderViewContentDoc() {
        goneAllMeterialPanelExcept(MeterialType.TBS_READER_VIEW_PANEL)
        if (findViewById<RelativeLayout>(R.id.tbsReaderViewContainer).visibility != View.VISIBLE) {
            findViewById<RelativeLayout>(R.id.tbsReaderViewContainer).visibility = View.VISIBLE
        }
    }

    private fun showVideoPlayer() {
        goneAllMeterialPanelExcept(MeterialType.VIDEO_PAENL)
        if (findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).visibility != View.VISIBLE) {
            findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).visibility = View.VISIBLE
        }
    }

    override fun displayEmptyPanel() {
        // The watermark is hidden only when the whiteboard is not shown, since the whiteboard
        // keeps it. Host sees the host empty panel, others the meeting info, and an unknown role
        // sees neither.
        if(findViewById<ZoomLayout>(R.id.zlWhiteboard).visibility==View.GONE){
            hideWaterMark()
        }
        goneAllMeterialPanelExcept(MeterialType.EMPTY_MATERIAL)
        MeetingContext.instanceOrNull?.let {
            it.isHost?.let {
                if (it) {
                    findViewById<LinearLayout>(R.id.llHostEmpty).visibility = View.VISIBLE
                } else {
                    findViewById<ConstraintLayout>(R.id.llMeetingInfo).visibility = View.VISIBLE
                }
            }


        }
    }

    /**
     * 隐藏除指定类型外的所有素材面板
     * @param meterialType 保留的面板类型
     */
    fun goneAllMeterialPanelExcept(meterialType: MeterialType) {
        // Each panel is hidden unless it is the one kept. EMPTY_MATERIAL keeps the background
        // layer, and LIVE_SCREEN_SHARE keeps the same-screen bar. Example: WEBVIEW_PANEL hides the
        // background, unknown file, image, live, player, reader and same-screen bar.
        if (meterialType != MeterialType.EMPTY_MATERIAL) {
            hideBackgroundLayer()
        }
        if (meterialType != MeterialType.KNOWN_FILE_PANEL) {
            hideUnknownFilePanel()
        }
        if (meterialType != MeterialType.WEBVIEW_PANEL) {
            hideWebViewOfDesktop()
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
        if (meterialType != MeterialType.LIVE_SCREEN_SHARE) {
            findViewById<LinearLayout>(R.id.llSameScreen).visibility = View.GONE
        }
    }

    private fun resetWebView() {
        // Acts only when a play URL is recorded. Clearing both copies makes the next desktop
        // display load its URL, and the page is blanked with empty HTML.
        MeetingContext.playUrl?.let {
            playUrl = null
            MeetingContext.playUrl = null
            MeetingContext.wv4Desktop?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        }
    }

    fun reloadRole() {
        val meetingContext = MeetingContext.instanceOrNull
        findViewById<TextView>(R.id.tvMeetingHostName).text = meetingContext?.hostTrueName
        val isHost = meetingContext?.isHost ?: false
        // The role from MeetingContext picks the UI. When both flags are unknown, the UI is left
        // as it is. The member count is asked for in every case.
        when {
            isHost -> {
                setUiForHost()
            }
            meetingContext?.isParticipant ?: false -> {
                setUiForParticipant()
            }
            meetingContext?.isHost != null && meetingContext.isParticipant != null -> {
                setUiForAudience()
            }
        }
        presenter.reloadMembersSize()
    }

    private fun setUiForAudience() {
        // The context is set to the audience role before the views are set from it.
        MeetingContext.instanceOrNull?.setAudienceRole()
        setChatViewVisible()
        setMicCameraVisibleStatus(false)
        setUiForAudienceAndParticipant()
        findViewById<LinearLayout>(R.id.llHostEmpty).visibility = View.GONE
        hideMiniCameraWindow()
        dealDesktopCheckMode(false, false)
    }

    private fun setChatViewVisible() {
        if (MeetingContext.isInit()) {
            // The chat icon shows unless the context is not ready or the meeting has an IM room
            // that the user is not in. The bottom bar uses 23 dp side padding with the icon and 32
            // dp without it.
            if (!TextUtils.isEmpty(MeetingContext.instanceOrNull?.meetingKey?.imRooId ?: "")) {
                if (MeetingContext.instanceOrNull?.meetingKey?.isInRoom == true) {
                    findViewById<ImageView>(R.id.ivChat).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.clMeetingBottomBar).setPadding(
                        DensityUtils.dp2px(mContext as Context,23f), 0,
                        DensityUtils.dp2px(mContext as Context,23f), 0)
                } else {
                    findViewById<ImageView>(R.id.ivChat).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.clMeetingBottomBar).setPadding(
                        DensityUtils.dp2px(mContext as Context,32f), 0,
                        DensityUtils.dp2px(mContext as Context,32f), 0)
                }
            } else {
                findViewById<ImageView>(R.id.ivChat).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clMeetingBottomBar).setPadding(
                    DensityUtils.dp2px(mContext as Context,23f), 0,
                    DensityUtils.dp2px(mContext as Context,23f), 0)
            }
        } else {
            findViewById<ImageView>(R.id.ivChat).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.clMeetingBottomBar).setPadding(
                DensityUtils.dp2px(mContext as Context,32f), 0,
                DensityUtils.dp2px(mContext as Context,32f), 0)
        }
        // The switch-material icon is for the host only.
        findViewById<ImageView>(R.id.ivSwitchMaterial).visibility =
            if (MeetingContext.instanceOrNull?.isHost ?: false) View.VISIBLE else View.GONE
    }

    private fun setUiForParticipant() {
        MeetingContext.instanceOrNull?.setParticipantRole()
        setChatViewVisible()
        setMicCameraVisibleStatus(true)
        showMembersIconIfParticipant()
        setUiForAudienceAndParticipant()
        findViewById<LinearLayout>(R.id.llHostEmpty).visibility = View.GONE
        dealDesktopCheckMode(false, false)
    }

    fun hideMiniCameraWindow() {
        if (findViewById<DragRelativeLayout>(R.id.dragRlContent).indexOfChild(myCameraViewContent) != -1) findViewById<DragRelativeLayout>(R.id.dragRlContent).removeView(
            myCameraViewContent
        )
    }

    private fun setUiForHost() {
        // The material button's listener is set again on each call; it is refused while phone
        // screen sharing runs, as in initViewListener.
        MeetingContext.instanceOrNull?.setHostRole()
        setChatViewVisible()
        findViewById<ConstraintLayout>(R.id.llMeetingInfo).visibility = View.GONE
        findViewById<ImageView>(R.id.ivSwitchMaterial).setOnClickListener {
            if (presenter is XhMeetingPresenter && (presenter as XhMeetingPresenter).mediaCaptureService?.screenShareStatus == true) {
                showToast(getString(R.string.string_meeting_please_close_samescreen))
                return@setOnClickListener
            }
            if (switchDialog == null) {
                switchDialog = SwitchDialog.newInstance()
            }
            this.switchDialog?.show(this@XhMeetingActivity as FragmentActivity?, "")
        }
        showMembersIconOrHandupIfHost()
        //只有在没有打开素材的时候显示
        if (presenter.hasMaterialOpening()) {
            findViewById<LinearLayout>(R.id.llHostEmpty).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llHostEmpty).visibility = View.VISIBLE
        }
        if (findViewById<ZoomLayout>(R.id.zwv4Desktop).visibility == View.VISIBLE) {
            wv4Desktop?.isCanEdit = findViewById<ZoomLayout>(R.id.zwv4Desktop).isCanEdit
        }
        setMicCameraVisibleStatus(true)
        dealDesktopCheckMode(true, false)
    }

    /**
     * 设置麦克风的状态
     */
    override fun setAudioStatus(available: Boolean, needToast: Boolean) {
        // Host, or a user with allowMic 1, gets OPEN or CLOSE from available; anyone else gets
        // DISABLE. Example: a participant with allowMic 0 and available true gets DISABLE. An
        // unchanged state returns before any UI or report.
        val myUserName = MeetingContext.instanceOrNull?.myUserName?:return
        val me = presenter.getMe(myUserName)?:return
        val tempAudioStatus = if (me.host || me.allowMic == 1) {
            when (available) {
                true -> MeetingChatStatus.OPEN
                false -> MeetingChatStatus.CLOSE
            }
        } else {
            MeetingChatStatus.DISABLE
        }
        if (tempAudioStatus == restingAudioStatus) return
        // The first state after joining is not announced, because restingAudioStatus is still
        // null.
        if (needToast && restingAudioStatus != null) {
            when (restingAudioStatus) {
                MeetingChatStatus.OPEN -> {
                    when (tempAudioStatus) {
                        MeetingChatStatus.DISABLE -> {
                            showMessage(MessageEvent(1, getString(R.string.string_meeting_my_mic_disable)))
                        }
                        MeetingChatStatus.CLOSE -> {
                            val hint = getString(R.string.string_meeting_mic_close)
                            showMessage(MessageEvent(1, hint))
                        }
                        else -> {}
                    }
                }
                MeetingChatStatus.CLOSE -> {
                    when (tempAudioStatus) {
                        MeetingChatStatus.DISABLE -> {
                            showMessage(MessageEvent(1, getString(R.string.string_meeting_my_mic_disable)))
                        }
                        MeetingChatStatus.OPEN -> {
                            showMessage(MessageEvent(1, getString(R.string.string_meeting_mic_open)))
                        }
                        else -> {}
                    }
                }
                MeetingChatStatus.DISABLE -> {
                    showMessage(MessageEvent(1, getString(R.string.string_meeting_my_mic_able)))
                }
                else -> {}
            }

        }
        restingAudioStatus = tempAudioStatus
        userStopFlashMic()
        // The icon animation changes only when not everyone is muted: OPEN starts an animated
        // icon, any other state stops it.
        if (MeetingContext.instanceOrNull?.muted != true) {
            restingAudioStatus?.run {
                when (this) {
                    MeetingChatStatus.OPEN -> {
                        findViewById<ImageView>(R.id.ivSwitchMic).drawable.let {
                            if (it is AnimationDrawable) {
                                it.start()
                            }
                        }
                    }
                    else -> {
                        findViewById<ImageView>(R.id.ivSwitchMic).drawable.let {
                            if (it is AnimationDrawable) {
                                it.stop()
                            }
                        }
                    }
                }
            } ?: run {
                findViewById<ImageView>(R.id.ivSwitchMic).drawable.let {
                    if (it is AnimationDrawable) {
                        it.stop()
                    }
                }
            }
        }
        reportCurrentStatusToServer()
    }


    /**
     * Sent only once both states are known, as "true"/"false" strings. DISABLE gives allow false
     * and on false; CLOSE gives allow true and on false; OPEN gives allow true and on true.
     */
    private fun reportCurrentStatusToServer() {
        if (restingAudioStatus != null && restingVideoStatus != null) {
            var allowMicChatStr = false.toString()
            var micStatus = false.toString()
            restingAudioStatus?.let {
                when (it) {
                    MeetingChatStatus.DISABLE -> {
                        allowMicChatStr = false.toString()
                        micStatus = false.toString()
                    }
                    MeetingChatStatus.CLOSE -> {
                        allowMicChatStr = true.toString()
                        micStatus = false.toString()
                    }
                    MeetingChatStatus.OPEN -> {
                        allowMicChatStr = true.toString()
                        micStatus = true.toString()
                    }
                }
            }
            var allowCameraChat = false.toString()
            var cameraStatus = false.toString()
            restingVideoStatus?.let {
                when (it) {
                    MeetingChatStatus.DISABLE -> {
                        allowCameraChat = false.toString()
                        cameraStatus = false.toString()
                    }
                    MeetingChatStatus.CLOSE -> {
                        allowCameraChat = true.toString()
                        cameraStatus = false.toString()
                    }
                    MeetingChatStatus.OPEN -> {
                        allowCameraChat = true.toString()
                        cameraStatus = true.toString()
                    }
                }
            }
            (presenter as? XhMeetingPresenter)?.meetingOperationService?.sendMyAudioAndVideoStatusToServer(micStatus, cameraStatus, allowMicChatStr, allowCameraChat)
        }
    }

    /**
     * Places the window 12 dp from the right screen edge and 40 dp down, plus the status bar in
     * portrait. Example: screen 1080 px, density 3, window 300 px wide gives left = 1080 − 36 −
     * 300 = 744. The capture service gets the container 1500 ms after it is added.
     */
    private fun addMyCameraContentView() {
        val isContain = findViewById<DragRelativeLayout>(R.id.dragRlContent).indexOfChild(myCameraViewContent)
        if (isContain == -1) {
            myCameraViewContent?.let {
                it.visibility = View.VISIBLE
                val layoutParams = it.layoutParams as? RelativeLayout.LayoutParams
                layoutParams?.let { layout ->
                    layout.leftMargin = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(mContext, 12f) - layout.width
                }
                layoutParams?.let { layout ->
                    layout.topMargin = if (ScreenUtils.isPortrait()) {
                        statusBarHeight + DensityUtils.dp2px(mContext, 40f)
                    } else DensityUtils.dp2px(mContext, 40f)
                }
                findViewById<DragRelativeLayout>(R.id.dragRlContent).addView(it)
                findViewById<ImageView>(R.id.iv_close_mini_win).setOnClickListener { _ ->
                    isUserCloseCamera = true
                    myCameraViewContent?.visibility = View.GONE
                }
                Observable.just(Unit).delay(1500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    MeetingService.getInstance().mediaCaptureService?.setMyCameraCaptureViewContainer(getMyCameraView())
                }.addTo(compositeDisposable)
            }
        }else{
            // Already attached: only shown again.
            myCameraViewContent?.visibility = View.VISIBLE
        }
    }

    private fun changeCameraPlace() {
        // Uses the app screen width, which onConfigurationChanged needs after a rotation.
        val layoutParams = myCameraViewContent?.layoutParams as? RelativeLayout.LayoutParams
        layoutParams?.let { layout ->
            layout.leftMargin = ScreenUtils.getAppScreenWidth() - DensityUtils.dp2px(mContext, 12f) - layout.width
        }
        layoutParams?.let { layout ->
            layout.topMargin = if (ScreenUtils.isPortrait()) {
                statusBarHeight + DensityUtils.dp2px(mContext, 40f)
            } else DensityUtils.dp2px(mContext, 40f)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onMemberList(event: MemberListEvent) {
        // The role comes from the list: me as host gives the host UI, me as audience gives the
        // audience UI, and anything else, including not finding myself, gives the participant UI.
        // After a refresh the host posts Switch2LiveEvent with the shown live's id, so that live
        // is selected again.
        val list = event.list

        //在会议室头部显示主持人的名字
        val host = list.find { it?.host == true }
        host?.let {
            findViewById<TextView>(R.id.tvMeetingHostName).text = it.nickName
        }

        val myself = list.find { it.myself && it.host }
        if (myself != null) {
            setUiForHost()
        } else {
            val myselfLimitedAudience = list.find { it.myself && it.audience }
            if (myselfLimitedAudience != null) {
                setUiForAudience()
            } else {
                setUiForParticipant()
            }
        }

        setAudioVideoButtonState()

        showMemberListSize(list.size)

        if (isCurrentRefresh) {
            isCurrentRefresh = false
            hideSwitchLoading()
            val string = getString(R.string.meeting_refresh_successfull)
            showMessage(MessageEvent(1, string))


            if (MeetingContext.getInstanceOrNull()?.isHost() == true) {
                MeetingContext.getInstanceOrNull()?.displayingMaterialInfo?.let {
                    if (it is DisplayingLiveInfo) {
                        val liveSwitcherInfo = LiveSwitcherInfo()
                        liveSwitcherInfo.userName = it.id //使用id来标识，主要用于切换直播
                        EventBus.getDefault().post(Switch2LiveEvent(liveSwitcherInfo))
                    } else if (it is DisplayingPhoneLiveInfo) {
                        val liveSwitcherInfo = LiveSwitcherInfo()
                        liveSwitcherInfo.userName = it.id //使用id来标识，主要用于切换直播
                        EventBus.getDefault().post(Switch2LiveEvent(liveSwitcherInfo))
                    }
                }
            }

        }
        recoveryTempChatData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onDisplayContent(event: DisplayingEvent) {
        LogUtils.i("xhmeeting", "onDisplayContent.....")
        // Any open whiteboard is closed first, since the new material takes its place.
        closeWhiteboardEvent()
        val item = event.item
        displayContent(item)
    }

    private fun displayContent(item: Serializable) {
        // The history list is created before first use, and the item becomes the shown material
        // before the watermark is decided.
        if (MeetingContext.getInstanceOrNull()?.displayingDesktopInfoList == null) {
            MeetingContext.getInstanceOrNull()?.displayingDesktopInfoList = ArrayList<Serializable>()
        }
        MeetingContext.getInstanceOrNull()?.displayingMaterialInfo = item
        //是否禁止本人背景水印
        showWaterMark()
        // Each type shows a loading panel that hides itself after about 2 s. Phone live only shows
        // the same-screen bar for the host; others get the web page for type 6 and the sender's
        // live video for type 98.
        if (item is DisplayingLiveInfo) {
            showSwitchLoading("正在切换到直播：\"${item.trueName}\"")
            displayLiveWindow(item)
        } else if (item is DisplayingDesktopInfo) {
            addToHistoryList(item)
            showSwitchLoading("正在切换到桌面：\"${item.naturalName}\"")
            displayDesktopInMainWindow(item)
        } else if (item is DisplayingSpaceFileInfo) {
            addToHistoryList(item)
            showSwitchLoading("正在切换到智慧空间文件：\"${item.title}\"")
            displayFileInMainWindow(item)
        } else if (item is DisplayingScreenInfo) {
            showSwitchLoading("正在切换到投屏：\"${item.title}\"")
            displayScreenInMainWindow(item)
        } else if (item is DisplayingPhoneLiveInfo) {
            if (MeetingContext.getInstanceOrNull()?.isHost() == true) {
                goneAllMeterialPanelExcept(MeterialType.LIVE_SCREEN_SHARE)
                val linearLayout = findViewById<LinearLayout>(R.id.llSameScreen)
                linearLayout.visibility = View.VISIBLE
            } else {
                showSwitchLoading("正在切换到投屏：\"${item.title}\"")
                if (item.type == 6) {
                    displayPhoneLiveInMainWindow(item)
                } else if (item.type == 98) {
                    displayLiveWindow(item.from, item.type)
                }
            }
        }
    }

    private fun addToHistoryList(item: Serializable) {
        // Host only: the newest item goes first and a repeat moves to the front. Example: [A, B]
        // plus B gives [B, A].
        if (MeetingContext.getInstanceOrNull()?.isHost() == true) {
            if(MeetingContext.getInstanceOrNull()?.displayingDesktopInfoList?.contains(item) != true){
                MeetingContext.getInstanceOrNull()?.displayingDesktopInfoList?.add(0, item)
            }else{
                MeetingContext.getInstanceOrNull()?.displayingDesktopInfoList?.remove(item)
                MeetingContext.getInstanceOrNull()?.displayingDesktopInfoList?.add(0, item)
            }

        }
    }

    private fun removeFormHistoryList(id: String) {
        // Removes every desktop or file entry with this id; other types are kept.
        MeetingContext.getInstanceOrNull()?.displayingDesktopInfoList?.let {
            val removeDesktopOrFileList = it.filter { item ->
                when (item) {
                    is DisplayingDesktopInfo -> {
                        id == item.id
                    }
                    is DisplayingSpaceFileInfo -> {
                        id == item.id
                    }
                    else -> {
                        false
                    }
                }
            }
            it.removeAll(removeDesktopOrFileList)
        }
    }

    private fun showWaterMark() {
        // When the setting is off, the watermark is hidden. Otherwise the text is a fixed prefix
        // with the subject code and the user's true name, unless a custom template exists; its
        // ${meetingcode} and ${nickname} are replaced. Example: "${nickname}-${meetingcode}" with
        // code 123 gives "NAME-123".
        val enable = MeetingContext.instanceOrNull?.meetingInfo?.watermarkSetting?.enable ?: false
        if (enable) {
            val user = UserService.getInstance().currentUser
            if (!isInitWaterMark) {
                val text = MeetingContext.instanceOrNull?.meetingInfo?.let {
                    var content = "\u5c0f\u667a\u4f1a\u8bae\u7cfb\u7edf(${it.subjectCode})${user.trueName}"
                    MeetingContext.instanceOrNull?.meetingInfo?.watermarkSetting?.content?.apply {
                        content = this.replace("\${meetingcode}",it.subjectCode.toString())
                        content = content.replace("\${nickname}",user.trueName)
                    }
                    content
                }
                if (text != null) {
                    Watermark.getInstance().show(this, findViewById<FrameLayout>(R.id.flContainer), text,Cxt.getColor(R.color.alpha_15_000000), -40, 10)
                    isInitWaterMark = true
                }
            } else {
                val text = MeetingContext.instanceOrNull?.meetingInfo?.let {
                    var content = "\u5c0f\u667a\u4f1a\u8bae\u7cfb\u7edf(${it.subjectCode})${user.trueName}"
                    MeetingContext.instanceOrNull?.meetingInfo?.watermarkSetting?.content?.apply {
                        content = this.replace("\${meetingcode}",it.subjectCode.toString())
                        content = content.replace("\${nickname}",user.trueName)
                    }
                    content
                }
                if (text != null) {
                    Watermark.getInstance().replaceWaterMark(this, findViewById<FrameLayout>(R.id.flContainer), text)
                }
            }
        } else {
            hideWaterMark()
        }
    }

    private fun hideWaterMark() {
        Watermark.getInstance().hideWaterMark(findViewById<FrameLayout>(R.id.flContainer))
    }

    override fun displayScreenInMainWindow(scrennInfo: DisplayingScreenInfo?) {
        scrennInfo?.let {
            MeetingContext.instanceOrNull?.displayingMaterialInfo = it
            showWebView4Desktop()
            // Token, IM user, company name and from=meeting are added as query parameters, but
            // playUrl stores the URL without them.
            val uri = Uri.parse(it.url).buildUpon()
                    .appendQueryParameter("token", UserService.getInstance().currentUserToken)
                    .appendQueryParameter("xiaohui", UserService.getInstance().currentUser.imUser)
                    .appendQueryParameter("companyName", ChatServerService.getInstance().companyName)
                    .appendQueryParameter("from", "meeting")
                    .build().toString()
            playUrl = it.url
            MeetingContext.playUrl = it.url
            wv4Desktop?.loadUrl(uri)
        }
    }

    /**
     * 手机端直播显示在主窗口
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Suppress("DEPRECATION")
    fun displayPhoneLiveInMainWindow(phoneLiveInfo: DisplayingPhoneLiveInfo?) {
        // Panels are hidden even when the info is null.
        goneAllMeterialPanelExcept(MeterialType.WEBVIEW_PANEL)
        phoneLiveInfo?.let {
            MeetingContext.instanceOrNull?.displayingMaterialInfo = it
            showWebView4Desktop()
            wv4Desktop?.settings?.javaScriptEnabled = true
            wv4Desktop?.settings?.pluginState = WebSettings.PluginState.ON
            playUrl = it.streamingPullAddr
            MeetingContext.playUrl = it.streamingPullAddr
            wv4Desktop?.loadUrl(it.streamingPullAddr)
        }
    }


    /**
     * 展示视频直播的View到主窗口
     */
    override fun displayLiveWindow(item: DisplayingLiveInfo) {
        displayLiveWindow(item.id, item.type)
    }

    fun displayLiveWindow(id: String, type: Int) {
        // The live panel and its container are set before the presenter is given the user to play.
        showFl4LiveContent()
        presenter.setDirectPlayVideoContainer()
        presenter.setDirectPlayUserName(id, type)
    }


    /**
     * 设置视频状态
     */
    override fun setVideoStatus(available: Boolean, needToast: Boolean) {
        if (!MeetingContext.isInit()) {
            return
        }
        // The mini camera window follows available before the role check, so it changes even when
        // the state is DISABLE or unchanged.
        setVideoBooleanStatus(available)
        val myUserName = MeetingContext.instanceOrNull?.myUserName ?: return
        val me = presenter.getMe(myUserName) ?: return
        val tempVideoStatus =
            if (me.host || me.allowCamera == 1) {
                if (available) MeetingChatStatus.OPEN else MeetingChatStatus.CLOSE
            } else {
                MeetingChatStatus.DISABLE
            }
        //状态相同无须继续往下走
        if (tempVideoStatus == restingVideoStatus) {
            return
        }
        // With no earlier state, none of the cases match, so the first state gives no message.
        if (needToast) {
            when (restingVideoStatus) {
                MeetingChatStatus.OPEN -> {
                    when (tempVideoStatus) {
                        MeetingChatStatus.CLOSE -> {
                            showMessage(MessageEvent(1, getString(R.string.string_meeting_camera_closed)))
                        }
                        MeetingChatStatus.DISABLE -> {
                            showMessage(MessageEvent(1, getString(R.string.string_meeting_my_video_disable)))
                        }
                        else -> {}
                    }
                }
                MeetingChatStatus.CLOSE -> {
                    when (tempVideoStatus) {
                        MeetingChatStatus.OPEN -> {
                            showMessage(MessageEvent(1, getString(R.string.string_meeting_camera_open)))
                        }
                        MeetingChatStatus.DISABLE -> {
                            showMessage(MessageEvent(1, getString(R.string.string_meeting_my_video_disable)))
                        }
                        else -> {}
                    }
                }
                MeetingChatStatus.DISABLE -> {
                    showMessage(MessageEvent(1, getString(R.string.string_meeting_my_video_able)))
                }
                else -> {}
            }
        }

        restingVideoStatus = tempVideoStatus

        userStopFlashCamera()

        reportCurrentStatusToServer()
    }

    private fun setVideoBooleanStatus(available: Boolean) {
        val visibility = if (available) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (visibility == View.VISIBLE) {
            // MeetingContext.currentUsingCamera mirrors whether the mini camera window is
            // attached.
            MeetingContext.currentUsingCamera = true
            addMyCameraContentView()
        } else {
            MeetingContext.currentUsingCamera = false
            findViewById<DragRelativeLayout>(R.id.dragRlContent).removeView(myCameraViewContent)
        }
    }


    /**
     * 设置观众和参会人员的界面
     */
    fun setUiForAudienceAndParticipant() {
        findViewById<LinearLayout>(R.id.llHostEmpty).visibility = View.GONE

        // Meeting info shows only when no material is open; the host empty panel is always hidden
        // for these roles.
        if (!presenter.hasMaterialOpening()) {
            findViewById<ConstraintLayout>(R.id.llMeetingInfo).visibility = View.VISIBLE
        }else{
            findViewById<ConstraintLayout>(R.id.llMeetingInfo).visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onVideoProgress(event: VideoProgressEvent) {
        // Stored first so recoveryFollowVideoStatus can replay it. Only a non-host that follows
        // acts on it. Example: currentTime 12.5 gives 12500 ms; action 0 seeks only when more than
        // 5000 ms away.
        videoProgressEvent = event
        if (isActivityPause) return
        if (MeetingContext.instanceOrNull?.isHost == true) return
        if (MeetingContext.instanceOrNull?.isSpaceFileFollow == false) return
        val materialInfo: DisplayingSpaceFileInfo? = MeetingContext.instanceOrNull?.displayingMaterialInfo as? DisplayingSpaceFileInfo
        // Only an event for another file id is ignored; when the shown material is not a space
        // file the event still drives the player.
        if (materialInfo != null && materialInfo.id != event.id) return
        val currentTime = (event.currentTime * 1000).toLong()
        MeetingContext.instanceOrNull?.displayingMaterialInfo?.takeIf { it is DisplayingSpaceFileInfo }?.let {
            (it as DisplayingSpaceFileInfo).currentPosition = currentTime
        }
        val gsyVideoManager = findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager
        if (event.currentTime > 0) {
            when (event.action) {
                0 -> {
                    // 进度差值大于5秒 则跳过去播放
                    val gap = Math.abs(gsyVideoManager.currentPosition - currentTime)

                    if (gap > 5000) {
                        gsyVideoManager.seekTo(currentTime)
                    }
                }
                1 -> {
                    gsyVideoManager.seekTo(currentTime)
                }
            }
        }
        // Rates below 0.5 are raised to 0.5 before they are applied.
        if (0.5f > event.playbackRate) {
            event.playbackRate = 0.5f
        }
        gsyVideoManager.setSpeed(event.playbackRate, false)
        if (isMediaPlayerPrepared) {
            if (event.playState) {
                findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager.start()
            } else {
                findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager.pause()
            }
        } else if (!isMediaStartPrepared) {
            if (event.playState) {
                findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).startOrStopPlay()
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onQuitMaterialEvent(event: QuitMaterialEvent){
        LogUtils.i("xhmeeting","onQuitMaterialEvent=${event.toString()}")
        val id =event.id
        // The presenter decides how to stop showing the material with this id.
        presenter.quitMaterialDisplay(event.id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onQuitFileShare(event: QuitFileShareMaterialEvent){
        LogUtils.i("xhmeeting","onQuitFileShare=${event.toString()}")
        val id =event.id
        // The history entry goes first; the presenter then shows the empty panel if this was the
        // top file.
        if(id!=null){
           removeFormHistoryList(id)
        }
        MeetingContext.instanceOrNull?.displayingDesktopInfoList
        presenter.displayEmptyPanelIfQuitTopFile(event)
    }
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onDesktopShareError(event: DesktopShareErrorEvent) {
        LogUtils.i("xhmeeting" , "onDesktopShareError=" + event.toString());
        // Removes the failed desktop from history, then empties the panel if it was on top.
        event.id?.let { removeFormHistoryList(it) }
        event.id?.let { presenter.displayEmptyPanelIfQuitTopDesktop(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onQuitDesktopShare(screenShareEvent: QuitDesktopShareMaterialEvent) {
        LogUtils.i("xhmeeting" , "onQuitDesktopShare=" + screenShareEvent.toString());
        screenShareEvent.id?.let { removeFormHistoryList(it) }
        screenShareEvent.id?.let { presenter.displayEmptyPanelIfQuitTopDesktop(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onQuitProjectScreenEvent(event: QuitProjectScreenShareMaterialEvent) {
        LogUtils.i("xhmeeting" , "onQuitProjectScreenEvent=" + event.toString());
        event.id?.let { presenter.displayEmptyPanelIfQuitTopScreen(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onQuitLiveShare(event: QuitLiveEvent) {
        LogUtils.i("xhmeeting" , "onQuitLiveShare=" + event.toString());
        if (event.id != null) {
            presenter.displayEmptyPanelIfQuitTopLive(event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onMeetingClose(closeEvent: MeetingCloseEvent){
        LogUtils.i("xhmeeting" , "onMeetingClose=" + closeEvent.toString());
        // The host that closed the meeting destroys it at once. Others see a one-button notice,
        // and dismissing it destroys the meeting and clears its context.
        if(closeEvent.host == true){
            MeetingService.getInstance().destroyMeeting(applicationContext)
            MeetingService.getInstance().clearContext()
            return
        }
        AlertsDialog.newInstance(this,"提示",if(closeEvent.cancel == true)getString(R.string.string_host_cancel_meeting_hint) else getString(R.string.string_host_end_meeting_hint))
            .setOneButtonOnly(true).setRightButtonClickAutoDismiss(true).setRightButtonText("确定").setDismissListener{
                MeetingService.getInstance().destroyMeeting(applicationContext)
                MeetingService.getInstance().clearContext()
            }.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onMeetingBegin(event: MeetingBeginEvent) {
        LogUtils.i("xhmeeting" , "onMeetingBegin=" + event.toString());
        val message = getString(R.string.meeting_begin)
        // Shown for 30 ticks of the notice listener, and restarts the timer from fresh meeting
        // info.
        showMessage(MessageEvent(2, message, 30))
        tempChatDialog.someoneRealNotice(getString(R.string.meeting_begin), 1L, tempChatDialog.isVisible)
        presenter.reloadMeetingInfoForRestartTimer()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onMeetingDelay(event: MeetingDelayEvent) {
        val message = getString(R.string.meeting_delay)
        showMessage(MessageEvent(2, message))
        presenter.reloadMeetingInfoForRestartTimer()
        LogUtils.i("xhmeeting" , "onMeetingDelay=" + message);

    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onSomeoneHandup(handupEvent: SomeoneHandupEvent){
        LogUtils.i("xhmeeting" , "onSomeoneHandup=" + handupEvent.toString());
        val meetingContext = MeetingContext.getInstanceOrNull()
        val someoneHandupData: SomeoneHandupData = handupEvent.someoneHandupData
        if(!someoneHandupData.handup){
            if(Objects.equals(someoneHandupData.from,meetingContext?.myUserName) && meetingContext?.isParticipant == true){
                setHandUpDown()
            }
        }
        showMembersIconOrHandupIfHost()
        presenter.findHandupMemberForToast(handupEvent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onShowQrCodeEvent(event: QrCodeEvent){
        LogUtils.i("xhmeeting" , "onShowQrCodeEvent=" + event.toString());
        qrCodeEvent = null
        // While in the background the event is only kept, not shown
        if(isBackground()){
            qrCodeEvent = event
            qrCodeEvent?.code = 1
            return
        }
        if(TextUtils.isEmpty(event.img)){
            return
        }
        if(qrShareDialog?.dialog?.isShowing == true) {
            return
        }
        showQrCodeDialog(event)
    }

    private fun showQrCodeDialog(event: QrCodeEvent) {
        qrShareDialog = QrCodeShareDialog.newInstance(event.img,true)
        qrShareDialog?.onRefreshClickListener = View.OnClickListener {
            presenter.refreshShareQr()
        }
        // The host closing the dialog turns QR sharing off through the presenter instead of
        // dismissing only here.
        qrShareDialog?.onCloseDialogClickListener = (View.OnClickListener {
            var instanceOrNull = MeetingContext.getInstanceOrNull()
            if(instanceOrNull?.isHost == true){
                presenter.openOrcloseShareQr(false)
            } else {
                qrShareDialog?.dismiss()
            }
            qrShareDialog?.showsDialog = false
        })
        qrShareDialog?.showsDialog = true
        qrShareDialog?.show(supportFragmentManager,"")
    }


    private fun showMembersIconIfParticipant(){
        var meetingContext = MeetingContext.getInstanceOrNull()
        if(meetingContext?.isParticipant == true){
            findViewById<ImageView>(R.id.ivMeetingMembers).setImageResource(R.drawable.app_icon_cy_n);
        }
    }

    private fun showMembersIconOrHandupIfHost(){
        var meetingContext = MeetingContext.getInstanceOrNull()
        if(meetingContext?.isHost == true){
            // The host's member icon changes while anyone has a hand raised.
            if(HandupHolder.getInstance().hasSomeoneHandup()){
                findViewById<ImageView>(R.id.ivMeetingMembers).setImageResource(R.drawable.app_icon_js02_c);
            } else {
                findViewById<ImageView>(R.id.ivMeetingMembers).setImageResource(R.drawable.app_icon_cy_n);
            }
        }
    }

    override fun showMessageOfSomeoneHandUp(liveSwitcherInfo: LiveSwitcherInfo){
        var meetingContext = MeetingContext.getInstanceOrNull()
        if(meetingContext?.isHost == true){
            // Posted through EventBus, so showMessage receives it like any other notice.
            EventBus.getDefault().post(MessageEvent(2,"${liveSwitcherInfo.nickName}举手"))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onSomeoneKicked(event: SomeoneKickedEvent) {
        LogUtils.i("xhmeeting" , "onSomeoneKicked=" + event.toString());
        // Being kicked closes without floating; others' kicks go to the presenter.
        if (event.myself == true) {
            isEnterFloatWindow = false
            finish()
            return
        }
        presenter.someoneKicked(event)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    open fun onMemberCountChanged(event: MemberCountChanged) {
        presenter.reloadMembersSize()
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    @Throws(JSONException::class)
    open fun onSomeoneLeave(event: SomeoneLeaveEvent) {
        LogUtils.i("xhmeeting" , "onSomeoneLeave=" + event.toString());
        presenter.someoneLeave(event)
        // Runs on a background thread: the presenter, the temporary chat and the whiteboard
        // members are all updated from here.
        tempChatDialog.someoneRealLeave(event, tempChatDialog.isVisible)
        var meetingContext = MeetingContext.getInstanceOrNull()
        if(meetingContext?.isWhiteboardOpen == true){
            sendWhiteboardMemberInfo()
            presenter.getWhiteboardTeamwork(MeetingContext.getInstanceOrNull()?.whiteboardInstanceId?:"")
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    open fun onHandupKnownEvent(event: HandupKnownAsHostEvent) {
        // Delivered in the background, so the icon change is posted to the UI thread.
        runOnUiThread(Runnable {
            showMembersIconOrHandupIfHost()
        })

    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    open fun onSomeoneDrop(event: SomeoneDropEvent) {
        LogUtils.i("xhmeeting" , "onSomeoneDrop="+event.toString());
        presenter.someoneDrop(event)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    @Throws(JSONException::class)
    open fun onSomeoneJoined(event: SomeoneJoinEvent) {
        LogUtils.i("xhmeeting" , "onSomeoneJoined="+event.toString());
        presenter.someoneJoined(event)
        tempChatDialog.someoneRealJoin(event, tempChatDialog.isVisible)
        var meetingContext = MeetingContext.getInstanceOrNull()
        if(meetingContext?.isWhiteboardOpen == true){
            sendWhiteboardMemberInfo()
            presenter.getWhiteboardTeamwork(MeetingContext.getInstanceOrNull()?.whiteboardInstanceId?:"")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onSelectLive2Display(event: Switch2LiveEvent){
        // Same order as displayLiveWindow: panel, container, then the chosen live.
        showFl4LiveContent()
        presenter.setDirectPlayVideoContainer()
        presenter.displayLiveInMainWindow(event.selectedLive)
    }
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    open fun onSubjectChanged(event: SubjectChangedEvent) {
        presenter.getSubjectInfo()
    }
    private var mQueue: ArrayBlockingQueue<MessageEvent> = ArrayBlockingQueue(20)


    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onAudioVideoStatusControlEvent(audioVideoStatusControlEvent: AudioVideoStatusControlEvent) {
        LogUtils.i("xhmeeting","onAudioVideoStatusControlEvent=" + audioVideoStatusControlEvent)
        // Applies to me when userId or from equals my user name. Camera off also removes the mini
        // window. Anyone whose audio is not on with mic allowed leaves the speaking set.
        val myUserId = MeetingContext.instanceOrNull?.meetingKey?.userName
        if (myUserId == audioVideoStatusControlEvent.userId ||  myUserId == audioVideoStatusControlEvent.from) {
            audioVideoStatusControlEvent.videoTrackFlag?.let{
                if (it == false) {
                    hideMiniCameraWindow()
                }
                setVideoStatus(it,true)
            }
            audioVideoStatusControlEvent.audioTrackFlag?.let{
                setAudioStatus(it,true)
            }
        }
        val userToken = audioVideoStatusControlEvent.from
        if (!(audioVideoStatusControlEvent.audioTrackFlag == true && audioVideoStatusControlEvent.allowMic == 1)) {
            someSpeakSet.remove(userToken)
        }
        setSpeakInfo()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun onWaterMarkStatusChange(event: MeetingWaterMarkEvent){
        LogUtils.i("xhmeeting","onWaterMarkStatusChange=" +event.toString())
        // isDefaultPanel is true while the host empty panel or the meeting info shows. The
        // watermark is shown only over the whiteboard or over material.
        val isDefaultPanel = if(findViewById<LinearLayout>(R.id.llHostEmpty).visibility != View.VISIBLE){
            findViewById<ConstraintLayout>(R.id.llMeetingInfo).visibility == View.VISIBLE
        }else{
            true
        }
        MeetingContext.instanceOrNull?.meetingInfo?.watermarkSetting?.enable = event.isEnable
        if(!TextUtils.isEmpty(event.showContent)){
            MeetingContext.instanceOrNull?.meetingInfo?.watermarkSetting?.content = event.showContent
        }
        // 默认面板 屏幕共享 不显示水印
        if(event.isEnable && (findViewById<ZoomLayout>(R.id.zlWhiteboard).visibility == View.VISIBLE || !isDefaultPanel)){
            showWaterMark()
        }else{
            hideWaterMark()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun onQuitPhoneLiveEvent(event: QuitPhoneLiveEvent){
        LogUtils.i("xhmeeting","onQuitPhoneLiveEvent=" +event.toString())
        // Clears the material and the same-screen flag and resets the service's share info; types
        // 6 and 98 then show the empty panel.
        MeetingContext.instanceOrNull?.displayingMaterialInfo = null
        MeetingContext.instanceOrNull?.isSameScreen = false
        MeetingService.instance.serviceImpl?.resetScreenShareInfo()
        when(event.type){
            98 -> displayEmptyPanel()
            6 ->displayEmptyPanel()
        }
    }





    override fun showMemberListSize(count: Int) {
        // Zero or a negative count hides the badge.
        if (count <= 0) {
            findViewById<TextView>(R.id.tvMemberCount).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvMemberCount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvMemberCount).text = count.toString()
        }
    }







    override fun onBackPressed() {
        LogUtils.i("xhmeeting","点击返回键onBackPressed...")
        // Back hands the meeting to the floating window instead of leaving.
        isEnterFloatWindow = true
        finish()
    }


    override fun finish() {
        // isNeedReopen is cleared on every finish. Video state is saved before the player is
        // released, and the meeting floats only when asked and not logged out.
        isNeedReopen = false
        updateAndSaveSomeInfo()
        releaseXhVideoPlayer()
        if(isEnterFloatWindow && !MeetingContext.logout){
            LogUtils.i("xhmeeting","进入浮窗模式...")
            enterFloatWindow()
        }else{
            LogUtils.i("xhmeeting","退出会议...")
            closeScreenShare()
            presenter.leaveMeeting()
            presenter.destroyMeeting(this)
            super.finish()
        }
    }


    override fun onDestroy() {
        // The static discussion message list is shared by every instance and is emptied here.
        TempChatDialog.messageList.clear()
        if (null != EventBus.getDefault()) {
            EventBus.getDefault().unregister(this)
        }
        if (null != rotationObserverUtils) {
            rotationObserverUtils!!.stopObserver()
        }
        if(tbsReaderView != null){
            tbsReaderView!!.onStop()
        }

        SensorEventImpl.newInstance().destroyRegister()
        MeetingService.instance.unbindMeeting(this)
        LogUtils.i("xhmeeting","视频会议主窗口已销毁....")
        super.onDestroy()
    }

    /**
     * 更新部分状态
     */
    private fun updateAndSaveSomeInfo(){
        // The player position and playing state are written into the shown file so a reopened
        // activity resumes there; a player that is not prepared counts as not playing.
        if(MeetingService.instance.isInit){
            val docShow = MeetingContext.instanceOrNull?.displayingMaterialInfo
            /*-----------更新视频参数---------*/
            if(docShow is DisplayingSpaceFileInfo){
                if(FileTypeIconMapping.isMedia(docShow.fileUrl)){
                    //记录视频播放时间
                    docShow.currentPosition = findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).currentPositionWhenPlaying.toLong()
                    //记录播放状态
                    if(isMediaPlayerPrepared){
                        val gsyVideoManager = findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager
                        docShow.isCurrentPlaying = gsyVideoManager.isPlaying
                    }else{
                        docShow.isCurrentPlaying = false
                    }
                    currentDisplayInfo = DisplayingSpaceFileInfo()
                    currentDisplayInfo?.currentPosition = findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).currentPositionWhenPlaying.toLong()
                    currentDisplayInfo?.fileUrl = docShow.fileUrl
                }
            }
        }
    }

    /**
     * 释放xhVideoPlayer
     */
    internal fun releaseXhVideoPlayer() {
        try {
            isMediaPlayerPrepared = false
            isMediaStartPrepared = false
            // Releases every GSY player in the process, not just xhVideoPlayer.
            GSYVideoManager.releaseAllVideos()
        } catch (e: Exception) {
            MeetingLog.e("xhmeeting", e)
        }

    }


    private fun initVideoPlayParams() {
        findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).fullscreenButton.visibility = View.GONE
        findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).titleTextView.visibility = View.INVISIBLE
        findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).backButton.visibility = View.GONE
        isInitVideoPlayParams = true
    }
    internal fun reInitVideoPlayerForRole() {
        // 主持人或未跟随空间文件时可操作播放器
        val isCanControl = MeetingContext.instanceOrNull?.isHost == true
                ||  (MeetingContext.instanceOrNull?.isSpaceFileFollow == false)
        // Touch and the control widgets are enabled or disabled together.
        findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).setEnableControlWidget(isCanControl)
        findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).setIsTouchWiget(isCanControl)
    }
    /**
     * ************************************显示新禁麦禁视频消息***************************************
     * **/
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    override fun showMessage(event: MessageEvent) {
        // offer drops the message when 20 are already queued. Delivered on a background thread, so
        // the spinner-ending checks for fast audio and video messages run on the UI thread.
        mQueue.offer(event)
        runOnUiThread {
            when(event.messageContent){
                getString(R.string.meeting_fast_open_video),getString(R.string.meeting_fast_close_video) ->{
                    userStopFlashCamera()
                }
                getString(R.string.meeting_fast_open_audio),getString(R.string.meeting_fast_close_audio)->{
                    userStopFlashMic()
                }
            }
        }

    }

    private fun startMessageListen(){
        try {
            // One queued message per tick goes into the two lines; any error is printed and the
            // ticker goes on.
            mQueue.poll()?.also {
                setCatchUserInfoText(it)
            }
            if(currShowingButtons){
                realShowUserMessageInfo()
            }else{
                findViewById<TextView>(R.id.tvFirstInfo).alpha = 0F
                findViewById<TextView>(R.id.tvFirstInfo).visibility = View.GONE
                findViewById<TextView>(R.id.tvSecondInfo).alpha = 0F
                findViewById<TextView>(R.id.tvSecondInfo).visibility = View.GONE
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Example: messages A, B, C in a row leave first = B and second = C after C.
     */
    private fun setCatchUserInfoText(message: MessageEvent) {
        when (catchMessageList.size) {
            0 -> {
                catchMessageList[findViewById<TextView>(R.id.tvFirstInfo)] = message
            }
            1 -> {
                catchMessageList[findViewById<TextView>(R.id.tvSecondInfo)] = message
            }
            else -> {
                catchMessageList[findViewById<TextView>(R.id.tvFirstInfo)] = catchMessageList.getValue(findViewById<TextView>(R.id.tvSecondInfo))
                catchMessageList[findViewById<TextView>(R.id.tvSecondInfo)] = message
            }
        }

    }
    /**
     * Each tick shows both lines and then counts every cached message down; one below zero hides
     * its line. Example: duration 3 is shown on three ticks, and the fourth hides it.
     */
    private fun realShowUserMessageInfo() {
        val tvFirstInfo = findViewById<TextView>(R.id.tvFirstInfo)
        val tvSecondInfo = findViewById<TextView>(R.id.tvSecondInfo)
        //显示当前消息
        when (catchMessageList.size) {
            1 -> {
                catchMessageList[tvFirstInfo]?.let { current ->
                    showUserAnim(current, tvFirstInfo)
                }
            }
            2 -> {
                catchMessageList[tvFirstInfo]?.let { current ->
                    showUserAnim(current, tvFirstInfo)
                }

                catchMessageList[tvSecondInfo]?.let {
                    showUserAnim(it, tvSecondInfo)
                }
            }
        }
        //倒计时
        catchMessageList.forEach { (view, message) ->
            message.messageDuration = message.messageDuration - 1
            if (message.messageDuration < 0) {
                view.alpha = 0f
                view.visibility = View.GONE
            }
        }
    }

    private fun showUserAnim(message: MessageEvent, tvInfoText: TextView) {
        // A used-up message hides its line. A line fades in from 50 px below over 500 ms only when
        // it becomes visible; type 1 uses the system icon and text.
        if (message.messageDuration <= 0) {
            tvInfoText.visibility = View.GONE
            return
        }
        tvInfoText.setCompoundDrawablesWithIntrinsicBounds(if (message.messageType == 1) R.drawable.icon_meeting_notice_system else R.drawable.icon_tongzhi, 0, 0, 0)
        if (tvInfoText.visibility != View.VISIBLE) {
            tvInfoText.visibility = View.VISIBLE
            tvInfoText.alpha = 0f
            tvInfoText.translationY = 50f

            tvInfoText.animate().alpha(1f).translationY(0f).setDuration(500).start()
        }
        tvInfoText.text = getString(if (message.messageType == 1) R.string.meeting_system else R.string.meeting_notification, message.messageContent)
    }


    override fun setHandUpState(state: Boolean) {
        MeetingContext.instanceOrNull?.myHandup = state
    }

    override fun handUpFailed(handupFailed: Boolean) {
        // A failed hand-up leaves myHandup false.
        MeetingContext.instanceOrNull?.myHandup = !handupFailed
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    override fun setMyHandDown(event: MyHandDownEvent) {
        setHandUpDown()
    }

    override fun setHandUpDown() {
        MeetingContext.instanceOrNull?.myHandup = false
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun showCloseCurrentInfoDialogEvent(event: CloseCurrentInfoDialogEvent) {
        LogUtils.i("xhmeeting", "showCloseCurrentInfoDialogEvent=$event")
        closeCurrentDisplayMaterial(event.message)
    }


    fun isUSBOrHeadPhone(): Boolean {
        return isUSBOrHeadPhone
    }

    fun setUSBOrHeadPhone(isUSBOrHeadPhone: Boolean) {
        this.isUSBOrHeadPhone = isUSBOrHeadPhone
    }

    fun getLastShowType(): Int {
        return lastShowType
    }

    fun setLastShowType(lastShowType: Int) {
        this.lastShowType = lastShowType
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun availableDevicesChangeEvent(event: AvailableDevicesChangeEvent) {
        // Bluetooth wins over wired, and the notice shows only on a change of lastShowType. With
        // no headset the sensor follows the speakerphone, as in onConfigurationChanged. The menu
        // is rebuilt if it exists and redrawn if it shows.
        val availableDevices = presenter.audioModuleManager?.availableDevicesList ?: hashSetOf()
        val bluetoothHeadSet = availableDevices.contains("BLUETOOTH")
        val wiredHeadset = availableDevices.contains("HEADPHONES")
        if (bluetoothHeadSet) {
            isUSBOrHeadPhone = true
            if (lastShowType != 0) { // 只在切换的时候显示提示
                showMessage(MessageEvent(1, getString(R.string.string_meeting_switch_bluetooth_already)))
            }
            SensorEventImpl.newInstance().stopRegister()
            lastShowType = 0
        } else if (wiredHeadset) {
            isUSBOrHeadPhone = true
            if (lastShowType != 1) {
                showMessage(MessageEvent(1, getString(R.string.string_meeting_switch_headphone_already)))
            }
            SensorEventImpl.newInstance().stopRegister()
            lastShowType = 1
        } else {
            lastShowType = -1
            isUSBOrHeadPhone = false
            val currentSpeakerPhoneStatus = presenter.audioModuleManager?.currentSpeakerPhoneStatus
            if (currentSpeakerPhoneStatus == true) {
                SensorEventImpl.newInstance().stopRegister()
            } else if (currentSpeakerPhoneStatus == false && ScreenUtils.isPortrait()) {
                SensorEventImpl.newInstance().startRegister()
            }
        }

        if (meetingShowMoreDialog != null) {
            initShowMoreBottomData()
        }

        if (meetingShowMoreDialog?.isShowing == true) {
            meetingShowMoreDialog?.resetData(spanCount ?: 3)
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onSomeoneSpeak(event: SomeoneSpeakEvent) {
        // My icon animates only when not everyone is muted. Stopping puts back the open icon, or
        // the disabled icon under DISABLE.
        val speakToken = event.someoneSpeakingData.from ?: ""
        if (event.someoneSpeakingData.speaking) {
            if (speakToken == MeetingContext.instanceOrNull?.myUserName && !(MeetingContext.instanceOrNull?.muted ?: false)) { //是我并且并没有静音
                findViewById<ImageView>(R.id.ivSwitchMic).setImageResource(R.drawable.voice_anim)
                (findViewById<ImageView>(R.id.ivSwitchMic).drawable as? AnimationDrawable)?.start()
            }
            someSpeakSet.add(speakToken)
        } else {
            if (speakToken == MeetingContext.instanceOrNull?.myUserName && !(MeetingContext.instanceOrNull?.muted ?: false)) { //是我并且并没有静音
                (findViewById<ImageView>(R.id.ivSwitchMic).drawable as? AnimationDrawable)?.stop()
                findViewById<ImageView>(R.id.ivSwitchMic).setImageResource(R.drawable.app_icon_mkf4_n)
                if (restingAudioStatus == MeetingChatStatus.DISABLE) {
                    findViewById<ImageView>(R.id.ivSwitchMic).setImageResource(R.drawable.app_fot_icon_mkf_disabled)
                }
            }
            someSpeakSet.remove(speakToken)
        }
        setSpeakInfo()
    }

    private fun setSpeakInfo() {
        // Each member JSON is read as LiveSwitcherInfo to find the last speaker; no match shows
        // "no speaker".
        if (someSpeakSet.size == 0) {
            findViewById<TextView>(R.id.tvSpeakingInfo).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.app_icon_mkf_c, 0, 0, 0)
            findViewById<TextView>(R.id.tvSpeakingInfo).text = "无人发言"
        } else {
            // 没有会议成员数据时保持当前显示
            val meetingMembers = MeetingService.getInstance().meetingOperationService?.meetingMembers ?: return
            val filterData = meetingMembers.find { GsonUtil.gsonToBean(it.toString(), LiveSwitcherInfo::class.java)!!.userName == someSpeakSet.lastOrNull() }
            if (filterData != null) {
                val liveSwitcherInfo = GsonUtil.gsonToBean(filterData.toString(), LiveSwitcherInfo::class.java)
                findViewById<TextView>(R.id.tvSpeakingInfo).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.app_icon_mkf_open, 0, 0, 0)
                findViewById<TextView>(R.id.tvSpeakingInfo).text = "${liveSwitcherInfo!!.nickName}：正在发言"
            } else {
                findViewById<TextView>(R.id.tvSpeakingInfo).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.app_icon_mkf_c, 0, 0, 0)
                findViewById<TextView>(R.id.tvSpeakingInfo).text = "无人发言"
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun showImageView(event: ShowImageViewEvent) {
        LogUtils.i("xhmeeting", "showImageView=$event")
        // The dialog opens only after storage permission is granted.
        requestStoragePermission(object : OnRequestListener {
            override fun onRequest() {
                imageViewShowDialog = ImageViewShowDialog.newInstance(event.path ?: "")
                imageViewShowDialog?.show(supportFragmentManager, "")
            }
        })

    }

    private fun closeCurrentDisplayMaterial(msg: String?) {
        // Host only; the confirmation quotes the material name, and CloseDisplayMaterialListener
        // does the closing.
        if (MeetingContext.isInit() && MeetingContext.instanceOrNull?.isHost() != null && MeetingContext.instanceOrNull?.isHost() == true) {
            val msgTemp = if (TextUtils.isEmpty(msg)) "" else msg
            AlertsDialog.newInstance(mContext, "关闭当前素材", "是否关闭当前素材\n \"$msgTemp\"").setRightListener(CloseDisplayMaterialListener(this)).show()
        }
    }


    fun refreshMeeting() {
        refreshMeeting(false)
    }

    /** Set once a refresh has joined the meeting again. */
    private var meetingIsAlive = false

    /** The meeting's files as the server lists them, once asked for after a refresh. */
    private var meetingFileList: String? = null

    /** The "connecting" line of the refresh's loading panel. */
    private val tvMeetingConnecting: TextView
        get() = findViewById(R.id.tvMeetingConnecting)

    /** What the main window shows when there is no file to show again: the host's empty panel. */
    private val hostEmptyWrapper: View
        get() = findViewById(R.id.llHostEmpty)

    /** Told once the media file asked for again after a refresh shows: the connecting line goes. */
    private val meetingResetListener = Runnable { tvMeetingConnecting.visibility = View.GONE }

    /**
     * One instance per activity, holding the empty wrapper and the callback between refresh steps.
     */
    private val playerService = PlayerService()

    private fun getPlayerService(): PlayerService = playerService

    /**
     * The main window's file after a refresh: the file asked for again is shown in its place (a
     * media file from its path, after which the loaded-stream callback is told); with no file, the
     * empty wrapper shows.
     */
    inner class PlayerService {
        private var emptyWrapper: View? = null
        private var loadedStreamCallback: Runnable? = null

        fun setDisplayEmptyWrapper(wrapper: View) {
            emptyWrapper = wrapper
        }

        fun setLoadedStreamCallback(callback: Runnable) {
            loadedStreamCallback = callback
        }

        fun responseMediaReq(filePath: String?) {
            // No media file shows the empty wrapper. The loaded callback runs only when a file
            // path was given.
            val file = mediaFile
            if (file == null) {
                emptyWrapper?.visibility = View.VISIBLE
                return
            }
            displayFileInMainWindow(file)
            if (filePath != null) {
                loadedStreamCallback?.run()
            }
        }
    }

    /**
     * The main window with nothing on it after a refresh: the empty panel of the user's role, the
     * meeting's info naming the host.
     */
    private fun emptyHost(hostName: String?) {
        findViewById<TextView>(R.id.tvMeetingHostName).text = hostName
        displayEmptyPanel()
    }

    /**
     * Non-hosts get the same empty handling as the host.
     */
    private fun emptyNotHost(hostName: String?) = emptyHost(hostName)

    /** The meeting's name, from the meeting info of the login. */
    private fun setMeetingName() {
        MeetingContext.getInstanceOrNull()?.meetingInfo?.let {
            findViewById<TextView>(R.id.tvMeetingTitleContent).text = it.naturalName
        }
    }

    /** Asks for the meeting's info again, and for its member count where that shows. */
    private fun updateMeetingInfo(showMemberCount: Boolean) {
        presenter.reloadMeetingInfo()
        if (showMemberCount) {
            presenter.reloadMembersSize()
        }
    }

    override fun showMeetingFiles(files: String) {
        // refreshMeeting asks for the files only while this is null.
        meetingFileList = files
    }


    fun refreshMeeting(isNeedShow:Boolean){
        // Pages and the whiteboard are cleared first. mediaFile points at the shown object, so the
        // position saved just after lands in it. isCurrentRefresh lets the next member list report
        // success.
        showSwitchLoading("正在刷新")
        // An empty playUrl differs from any real URL, so the next desktop display loads its page.
        playUrl = ""
        wv4Desktop?.loadUrl("")
        wv4Desktop?.clearCache(true)
        closeWhiteboardClearCatch()
        mediaFile = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo
        val flLiveContent = findViewById<VideoRenderBigView>(R.id.flLiveContent)
        flLiveContent.tag = null
        updateAndSaveSomeInfo()
        isCurrentRefresh = true
        displayEmptyPanel()
        val meetingOperationService = MeetingService.getInstance().getMeetingOperationService()
        // reset, then login again; showMeetingInfoAndTimerAfterLogin completes this observer.
        meetingOperationService?.reset(object:EmptyObserver<Int>(){
            override fun onComplete() {
                super.onComplete()
                meetingIsAlive = true
                createWhiteboardData = null
                val meeting = MeetingContext.getInstanceOrNull()
                val someBodyName = meeting?.hostWrapper?.fullName
                tvMeetingConnecting.visibility = View.VISIBLE
                setMeetingName()
                mediaFile = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo
                getPlayerService().setDisplayEmptyWrapper(hostEmptyWrapper)
                if (mediaFile==null) {
                    val isHost = MeetingContext.getInstanceOrNull()?.isHost ?: false
                    // iAmDisplay counts as true when unknown; a non-host's empty panel shows only
                    // when isNeedShow is set.
                    val iAmDisplay = MeetingContext.getInstanceOrNull()?.iAmDisplay ?: true
                    if (isHost && iAmDisplay) {
                        emptyHost(someBodyName)
                    }else{
                        if (isNeedShow){
                            emptyNotHost(someBodyName)
                        }

                    }
                    closeWhiteboardClearCatch()
                }else{
                    getPlayerService().setLoadedStreamCallback(meetingResetListener)
                    val fileType = MeetingContext.getInstanceOrNull()?.getString(MeetingContext.KEY_FILE_TYPE)
                    // A missing file type counts as 3. Type 3 passes the file path, so the
                    // connecting line hides once the file shows; other types pass null and run no
                    // callback.
                    val number = fileType?.toInt()?:3
                    if (number==3) {
                        getPlayerService().responseMediaReq(mediaFile?.filePath)
                        tvMeetingConnecting.visibility = View.VISIBLE
                    }else{
                        getPlayerService().responseMediaReq(null)
                    }
                }
                // Only with isNeedShow: files are fetched once, and the info (and member count
                // when that key is set) is reloaded.
                if (isNeedShow){
                    if (meetingFileList==null){
                        presenter?.getMeetingFiles(MeetingContext.getInstanceOrNull()?.meetingId)
                    }

                    updateMeetingInfo(MeetingContext.getInstanceOrNull()?.getBoolean( MeetingContext.KEY_SHOW_MEMBER_COUNT) == true)
                }
            }

            override fun onError(ex: Throwable) {
                // Errors go only to the base observer.
                super.onError(ex)
            }
        })
    }

    /** The refresh that waits for its login's meeting info (refreshMeeting). */
    private var refreshObserver: Observer<Int>? = null

    /**
     * The refresh's reset: the meeting is reset, then joined again (uploadRefreshMeetingAndLogin);
     * the observer completes once that login's meeting info is shown.
     */
    private fun IMeetingOperator.reset(observer: Observer<Int>) {
        // Both results are posted through mUiHandler, so the login and the observer run on the UI
        // thread.
        reset(object : ICallback<String> {
            override fun onSuccess(code: Int, message: String?, data: String?) {
                mUiHandler.post {
                    refreshObserver = observer
                    uploadRefreshMeetingAndLogin()
                }
            }

            override fun onError(errCode: Int, errMessage: String?) {
                mUiHandler.post { observer.onError(IllegalStateException(errMessage)) }
            }
        })
    }

    fun uploadRefreshMeetingAndLogin(){
        var meetingOperationService = MeetingService.getInstance().meetingOperationService
        meetingOperationService?.uploadRefreshMeeting()
        // The login uses the key, userName and audience from the first login request.
        val jsonObject = JSONConstructor.builder()
        .put("key",loginRequest?.key)
        .put("userName",loginRequest?.userName)
        .put("audience",loginRequest?.audience)
        .build()
        presenter.login(jsonObject)
    }

    /**
     * 显示切换loading
     */
    fun showSwitchLoading(loadingInfo: String) {
        // The hide is scheduled at once, so every loading panel goes after about 2 s whatever the
        // outcome. Each call schedules its own hide.
        findViewById<ConstraintLayout>(R.id.clLoading)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivLoading)?.let {
            it.setImageResource(R.drawable.common_header_loading_animation)
            (it.drawable as? AnimationDrawable)?.start()
        }
        findViewById<TextView>(R.id.tvLoadingInfo).text = loadingInfo
        hideSwitchLoading()
    }

    /**
     * 隐藏切换loading
     */
    fun hideSwitchLoading() {
        // The 2 s delay runs off the UI thread; the views change on the main thread.
        compositeDisposable.add(
            Observable.just(1)
                .delay(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe {

                    findViewById<ConstraintLayout>(R.id.clLoading).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivLoading)?.let {
                        it.setImageResource(R.drawable.common_header_loading_animation)
                        (it.drawable as? AnimationDrawable)?.stop()
                    }

                })
    }

    /**
     * 隐藏切换loading
     */
    private fun hideNow() {
        // Hides at once, unlike the 2 s hideSwitchLoading.
        findViewById<ConstraintLayout>(R.id.clLoading).visibility = View.GONE
        findViewById<ImageView>(R.id.ivLoading)?.let {
            it.setImageResource(R.drawable.common_header_loading_animation)
            (it.drawable as? AnimationDrawable)?.stop()
        }
    }

    /**
     * 申请开启屏幕分享
     */
    override fun requestAndOpenScreenShare() {
        val mediaProjectMgr = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        var screenCaptureIntent = mediaProjectMgr.createScreenCaptureIntent()

        // Request code 1 matches the check in onActivityResult.
        startActivityForResult(screenCaptureIntent, 1)
    }


    /**
     * 停止屏幕分享
     */
    override fun stopScreenShare() {
        closeScreenShare()
    }


    /**
     * 打开屏幕分享
     */
    private fun openScreenShare(data: Intent) {
        val callback = XhMeetingActivityOpenScreenShareCallback(this)
        (presenter as? XhMeetingPresenter)?.let {
            it.mediaCaptureService?.openScreenShare(data, callback)
        }
    }

    /**
     * 关闭屏幕分享
     */
    fun closeScreenShare() {
        val callback = CloseScreenShareCallback(this)
        (presenter as? XhMeetingPresenter)?.mediaCaptureService?.closeScreenShare(callback)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 257 goes to the temporary chat. Code 1 with RESULT_OK and data starts screen
        // sharing.
        if (requestCode==257){
            tempChatDialog.onActivityResult(requestCode, resultCode, data)
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            openScreenShare(data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onSomeoneChat(temporaryChatBean: MeetingTemporaryChatBean){
        tempChatDialog.someoneChat(temporaryChatBean, tempChatDialog.isVisible)
    }
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun quitQrCodeEvent(event: QrCodeQuitEvent){
        qrCodeEvent = null
        if (isBackground()){
            qrCodeEvent = QrCodeEvent("",2)
        }else{
            qrShareDialog?.dismiss()
        }


    }

    override fun onStart() {
        super.onStart()
        // A kept QR event is acted on when the activity comes back to the foreground: code 1 shows
        // the dialog, code 2 dismisses it.
        if (!isBackground()){
            if (qrCodeEvent!=null){
                when (qrCodeEvent?.code) {
                    1 -> {
                        showQrCodeDialog(qrCodeEvent!!)
                    }
                    2 -> {
                        qrShareDialog?.dismiss()
                    }
                }
            }
        }

    }


    private fun isBackground(): Boolean {
        // The app counts as background when its process importance is SERVICE or BACKGROUND.
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses = activityManager.runningAppProcesses
        for (appProcess in appProcesses) {
            if (appProcess.processName == packageName) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                        || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true
                }
            }
        }
        return false
    }




    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun needReconnectMeeting(needReconnectMeeting: NeedReconnectMeeting) {
        // A reconnect runs the same refresh as the user's refresh button, with isNeedShow false.
        refreshMeeting(false)
    }
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun whiteboardAllEvent(whiteboardAllEvent: WhiteboardAllEvent) {
        // Before the whiteboard opens, data.data.id becomes its instance id.
        if (!(MeetingContext.getInstanceOrNull()?.isWhiteboardOpen==true)) {
            if (whiteboardAllEvent.data.has("data")) {
                val instanceId = whiteboardAllEvent.data.optJSONObject("data")
                if (instanceId != null) {
                    if (instanceId.has("id")){
                        MeetingContext.getInstanceOrNull()?.whiteboardInstanceId = instanceId.optString("id")
                    }
                }
            }

        }
        val allWhiteboardData = whiteboardAllEvent.data
        if (!allWhiteboardData.has("type"))return
        // Clear and drawing are sent once the page is ready, else cached. Share opens it, set is
        // sent or cached at the front, teamwork is asked for again, and any other type closes it.
        when (allWhiteboardData.optString("type")) {
            "whiteboardClear", "whiteboardDrawing" -> {
                if (realLoadFinish) {
                    val strTemp: String = allWhiteboardData.toString()
                    var aa = System.currentTimeMillis()
                    // Replaces a quote right before "{" or right after "}" with the bare brace, so
                    // embedded objects sent as strings reach the page as objects.
                    val strNew = strTemp.replace("\"{", "{").replace("}\"", "}")
                    LogUtils.d("xhmeeting","replaceEnd 2 : ${System.currentTimeMillis()-aa}")
                    signalHandler(strNew)
                } else {
                    drawingCatchList.add(allWhiteboardData)
                }
            }
            "whiteboardShare" -> {
                whiteboardShareEvent = whiteboardAllEvent
                showWhiteboard(false)

            }
            "whiteboardSet" -> {
                if (realLoadFinish) {
                    signalHandler(allWhiteboardData.toString())
                }else{
                    drawingCatchList.add(0,allWhiteboardData)
                }
            }
            "whiteboardTeamWork"->{
                presenter.getWhiteboardTeamwork(MeetingContext.getInstanceOrNull()?.whiteboardInstanceId?:"")
            }
            else -> {
                closeWhiteboardClearCatch()
                if (findViewById<LinearLayout>(R.id.llHostEmpty).visibility==View.VISIBLE||findViewById<ConstraintLayout>(R.id.llMeetingInfo).visibility==View.VISIBLE){
                    hideWaterMark()
                }
            }
        }
    }

    override fun openWhiteboardSuccess(createData: String) {
        // Kept for realUploadWhiteboardInfo's "create" message.
        createWhiteboardData = createData
        showWhiteboard(false)
    }

    private fun showWhiteboard(needReAdd: Boolean) {
        // Local video is paused. A whiteboard already shown only gets its edit flags set.
        // Otherwise the web view is made if needed, taken from its old parent, given margins for
        // the rotation and added; the page loads only when not already open.
        userPauseVideoPlay()
        MeetingContext.commonWhiteboardWebView?.isCanEdit = true
        findViewById<ZoomLayout>(R.id.zlWhiteboard).setCanEdit(false)
        findViewById<ZoomLayout>(R.id.zlWhiteboard).setDisableOnePointMove(true)
        if (findViewById<ZoomLayout>(R.id.zlWhiteboard).visibility == View.VISIBLE) {
            return
        }
        findViewById<ZoomLayout>(R.id.zlWhiteboard).visibility = View.VISIBLE
        if (MeetingContext.commonWhiteboardWebView == null) {
            MeetingContext.commonWhiteboardWebView = MeetingWebView(applicationContext)
        }
        MeetingContext.commonWhiteboardWebView?.isCanEdit = true
        MeetingContext.commonWhiteboardWebView?.let {
            initWhiteboardWebView(it, needReAdd)
            (it.parent as? ViewGroup)?.removeAllViews()
        }

        MeetingContext.commonWhiteboardWebView?.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        )
        resetWhiteboardShow()
        findViewById<ZoomLayout>(R.id.zlWhiteboard).removeAllViews()
        findViewById<ZoomLayout>(R.id.zlWhiteboard).addView(MeetingContext.commonWhiteboardWebView)
        if (MeetingContext.instanceOrNull?.isWhiteboardOpen != true) {
            MeetingContext.commonWhiteboardWebView?.apply {
                val domain = MeetingService.instance.meetingOperationService?.meetingHost
                // The page URL is the meeting host plus /meeting-whiteboard.
                loadUrl("$domain/meeting-whiteboard")
            }

        }
        MeetingContext.instanceOrNull?.isWhiteboardOpen = true
        showWaterMark()
    }

    /**
     * desc  : 关闭白板接口成功
     */
    override fun closeWhiteboardSuccess() {
        closeWhiteboardClearCatch()
        // The watermark is hidden only when an empty panel shows.
        if (findViewById<LinearLayout>(R.id.llHostEmpty).visibility == View.VISIBLE
            || findViewById<ConstraintLayout>(R.id.llMeetingInfo).visibility == View.VISIBLE
        ) {
            hideWaterMark()
        }
    }

    /**
     * desc  :  teamwork 数据填充
     */
    override fun getWhiteboardTeamworkSuccess(whiteboardTeamwork: String) {
        // Wrapped as {"type":"teamWork","data":...}; invalid JSON throws JSONException.
        val teamWorkObject = JSONObject()
        teamWorkObject.put("type", "teamWork")
        teamWorkObject.putOpt("data", JSONObject(whiteboardTeamwork))
        signalHandler(teamWorkObject.toString())
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initWhiteboardWebView(webView: WebView, isNeedReopen: Boolean) {
        webView.settings.let {
            it.javaScriptEnabled = true
            // 如果访问的页面中要与Javascript 交互，则webview必须设置支持Javascript
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                it.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            it.setSupportZoom(true) // 支持缩放
            it.builtInZoomControls = true
            it.displayZoomControls = false
            it.useWideViewPort = true
            it.setSupportMultipleWindows(true)
            it.setAppCacheEnabled(true) // 开启 Application Caches 功能
            it.setGeolocationEnabled(true)
            it.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
            it.cacheMode = WebSettings.LOAD_NO_CACHE
            it.javaScriptCanOpenWindowsAutomatically = true
            it.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            it.loadWithOverviewMode = true
            it.domStorageEnabled = true
            it.allowFileAccess = false
            it.pluginState = WebSettings.PluginState.ON_DEMAND
        }
        if (isNeedReopen) {
            realLoadFinish = true
            webView.removeJavascriptInterface("powerbabe")
        }
        webView.addJavascriptInterface(VideoMeetingWhiteboard(), "powerbabe")
        webView.webViewClient = WhiteboardWebViewClient()
        showSwitchLoading(getString(R.string.loading))
    }

    /**
     * Order: meeting info, members, then create (host with create data) or share data plus
     * teamwork, then cached messages in order. realLoadFinish is set last, so new messages go to
     * the page directly after the cache is sent.
     */
    fun realUploadWhiteboardInfo() {
        sendMeetingBaseInfo()
        sendWhiteboardMemberInfo()

        if (MeetingContext.instanceOrNull?.isHost == true && createWhiteboardData != null) {
            val dataObject = JSONObject(createWhiteboardData)
            val jsonObject = JSONObject()
            jsonObject.put("type", "create")
            jsonObject.put("data", dataObject)
            signalHandler(jsonObject.toString())
            if (dataObject.has("instanceId")) {
                MeetingContext.instanceOrNull?.whiteboardInstanceId = dataObject.optString("instanceId")
                presenter.getWhiteboardTeamwork(MeetingContext.instanceOrNull?.whiteboardInstanceId ?: "")
            }
        } else {
            whiteboardShareEvent?.data?.let {
                signalHandler(it.toString())
            }
            presenter.getWhiteboardTeamwork(MeetingContext.instanceOrNull?.whiteboardInstanceId ?: "")
        }
        if (drawingCatchList.size > 0) {
            for (cachedDrawing in drawingCatchList) {
                val json = cachedDrawing.toString()

                val oldTimeMillis = System.currentTimeMillis()
                val replaceEnd = json.replace("\"{", "{").replace("}\"", "}")
                LogUtils.d("xhmeeting", "replaceEnd 1 : ${System.currentTimeMillis() - oldTimeMillis}")
                signalHandler(replaceEnd)

            }
            drawingCatchList.clear()
        }
        realLoadFinish = true

    }

    private fun sendMeetingBaseInfo() {
        // Sent as {"type":"meetingInfo","data":{"domain":meeting host}}.
        val jsonObject = JSONObject()
        val itemObject = JSONObject()
        itemObject.put("domain", MeetingService.instance.meetingOperationService?.meetingHost)
        jsonObject.put("type", "meetingInfo")
        jsonObject.putOpt("data", itemObject)
        signalHandler(jsonObject.toString())
    }

    private fun sendWhiteboardMemberInfo() {
        // Only JSONObject members are included, with embedded objects unquoted as in
        // whiteboardAllEvent.
        val memberArray = JSONArray()
        MeetingService.instance.meetingOperationService?.meetingMembers?.forEach {
            if (it is JSONObject) {
                memberArray.put(it)
            }
        }
        val jsonObject = JSONObject()
        jsonObject.put("type", "members")
        jsonObject.put("data", memberArray)
        val memberString = jsonObject.toString().replace("\"{", "{").replace("}\"", "}")
        signalHandler(memberString)
    }

    fun signalHandler(info: String?) {
        // Posted to the web view's queue, so it runs on the UI thread after pending work. Without
        // a whiteboard web view nothing is sent, and null is sent as "".
        MeetingContext.commonWhiteboardWebView?.let {
            it.post(XhMeetingActivitySignalHandler(info.orEmpty()))
        }
    }


    internal fun closeWhiteboardEvent() {
        // The host closes through the server and closeWhiteboardSuccess clears things later;
        // others clear at once.
        if (MeetingContext.instanceOrNull?.isWhiteboardOpen == true) {
            if (MeetingContext.instanceOrNull?.isHost == true) {
                presenter.closeWhiteboard(MeetingContext.instanceOrNull?.whiteboardInstanceId ?: "")
            } else {
                closeWhiteboardClearCatch()
            }
        }


    }

    private fun closeWhiteboardClearCatch() {
        // The web view is dropped entirely, so the next opening builds a new one and loads the
        // page again.
        findViewById<ZoomLayout>(R.id.zlWhiteboard).visibility = View.GONE
        findViewById<ZoomLayout>(R.id.zlWhiteboard).removeAllViews()
        (MeetingContext.commonWhiteboardWebView?.parent as? ViewGroup)?.removeAllViews()
        MeetingContext.commonWhiteboardWebView?.clearCache(true)
        MeetingContext.commonWhiteboardWebView?.loadUrl("")
        MeetingContext.commonWhiteboardWebView = null


        MeetingContext.instanceOrNull?.isWhiteboardOpen = false
        MeetingContext.instanceOrNull?.whiteboardInstanceId = null
        realLoadFinish = false
        drawingCatchList.clear()

        whiteboardShareEvent = null
    }

    @Keep
    inner class VideoMeetingWhiteboard {
        @JavascriptInterface
        @Keep
        fun ready() {
            // Called on a JS thread, so the upload runs on the UI thread, and only the first ready
            // call sends data.
            runOnUiThread {
                if (!realLoadFinish) {
                    realUploadWhiteboardInfo()
                }
            }
        }

        @JavascriptInterface
        @Keep
        fun signalSender(content: String) {
            LogUtils.v("xhmeeting", "signalSender :$content")
            // Page signals go straight to the meeting web socket, not through the UI thread.
            MeetingService.instance.meetingOperationService?.service?.sendToWebSocket(content)
        }
    }

    companion object {
        /**
         * The extra key under which the LoginRequest is passed.
         */
        const val LOGIN_REQUEST = "login_request"

        /**
         * Process-wide flag; every launch through goActivity sets it to true.
         * Shared by all instances and reset on every finish.
         */
        var isNeedReopen = false //是否需要自动打开视频会议
        /**
         * Has the same value, 1, as the request code used for screen capture.
         */
        const val REQ_SCREEN_CAPTURE = 0x01
        const val ERROR_TOAST_SHOW_TIME = 3000
        const val TAG = "xhmeeting"

        /**
         * 进入视频会议
         * 跳转XhMeetingActivity
         */
        @JvmStatic
        fun goActivity(context: Context, loginRequest: LoginRequest) {
            // NEW_TASK lets any Context start it, not only an activity.
            isNeedReopen = true
            val intent = Intent(context, XhMeetingActivity::class.java)
            intent.putExtra(LOGIN_REQUEST, loginRequest as Serializable)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
