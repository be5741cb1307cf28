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

class XhMeetingActivity : BaseXhMvpActivity<XhMeetingProtocol.Presenter>(), XhMeetingProtocol.View {

    //拉流地址
    private var playUrl: String? = null
    private var statusBarHeight: Int = 0

    private var chatDialog: ChatDialog? = null
    private var createWhiteboardData: String? = null
    private var currentDisplayInfo: DisplayingSpaceFileInfo? = null
    var currentScreenDisposable: Disposable? = null
    var disposableHiddenCleanButton: Disposable? = null
    private var errorNetWorkToastTimeStamp: Long = 0
    private var imageViewShowDialog: ImageViewShowDialog? = null
    private var isActivityPause = false
    private var isCurrentRefresh = false
    private var isEnterFloatWindow = false
    private var isInitVideoPlayParams = false
    private var isInitWaterMark = false
    private var isMediaPlayerPrepared = false
    private var isMediaStartPrepared = false
    private var isUSBOrHeadPhone = false
    private var isUserCloseCamera = false
    private var localUserRefreshMeeting: UserRefreshMeeting? = null
    var loginRequest: LoginRequest? = null
    private var materialDialog: ShareMaterialDialog? = null
    private var mediaFile: DisplayingSpaceFileInfo? = null
    private var meetingInfoDialog: MeetingInfoDialog? = null
    private var meetingShowMoreDialog: MeetingBottomBarShowMoreDialog? = null
    private var membersDialog: MembersDialog? = null
    private var myCameraViewContent: View? = null
    var openTbsReaderView = false
    private var qrCodeEvent: QrCodeEvent? = null
    private var qrShareDialog: QrCodeShareDialog? = null
    private var realLoadFinish = false
    private var restingAudioStatus: MeetingChatStatus? = null
    private var restingVideoStatus: MeetingChatStatus? = null
    private var rotationObserverUtils: RotationObserverUtils? = null
    private var settingDialog: SettingDialog? = null
    var spanCount: Int? = null
    private var switchDialog: SwitchDialog? = null
    var tbsReaderView: TbsReaderView? = null
    private var videoProgressEvent: VideoProgressEvent? = null
    private var whiteboardShareEvent: WhiteboardAllEvent? = null
    private var wv4Desktop: MeetingWebView? = null
    private var currShowingButtons = true
    private var tempChatDialog: TempChatDialog = TempChatDialog.newInstance()
    private val dataArray = ArrayList<MeetingBottomBarShowBean>()

    /**
     * 主持人播放共享视频时，同步播放进度
     */
    val progressListener: GSYVideoProgressListener = object : GSYVideoProgressListener {
        override fun onProgress(progress: Int, secProgress: Int, currentPosition: Int, duration: Int) {
            val gsyVideoManager: GSYVideoViewBridge = findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager
            MeetingLog.d(TAG, "isPlaying " + gsyVideoManager.isPlaying + " progress : " + progress + " -- secProgress:"
                    + secProgress + " -- currentPosition:" + currentPosition + " -- duration:" + duration)
            // Nothing is synced while playback is paused or stopped.
            if (!findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager.isPlaying) {
                return
            }
            if (!MeetingContext.isInit()) {
                return
            }
            // Only the host pushes its position, so other members follow the host's player rather
            // than their own.
            if (MeetingContext.getInstanceOrNull()?.isHost() == true) {
                val materialInfo = MeetingContext.getInstanceOrNull()?.getDisplayingMaterialInfo()
                // Only a DisplayingSpaceFileInfo carries the id to report; null or any other
                // material type stops here.
                if (materialInfo !is DisplayingSpaceFileInfo) {
                    return
                }
                val id = materialInfo.id
                if (findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager.isPlaying) {
                    presenter.onPositionChanged(id, 0, true, currentPosition)
                } else {
                    presenter.onPositionChanged(id, 0, false, currentPosition)
                }
            }
        }
    }

    private var flag = true
    /**
     * Keeps views in insertion order; 2 is only the initial capacity, not a limit.
     */
    private val catchMessageList = LinkedHashMap<View, MessageEvent>(2)
    private var lastShowType = -1
    /**
     * A set, so each entry is held once, in the order first added.
     */
    private val someSpeakSet = LinkedHashSet<String>()
    private val drawingCatchList = ArrayList<JSONObject>()

    /**
     * 点击重新刷新当前会议
     */
    interface UserRefreshMeeting {
        fun clickRefresh()
    }

    override fun initPresenter(): XhMeetingProtocol.Presenter {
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
        // Keeps the screen from sleeping while this meeting window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // These steps call findViewById, so they rely on super.onCreate having already set the
        // layout from getLayoutId.
        initLayoutView()
        initViewListener()
        initData()
        showHostGuide()
        //初始化gif图片
        initGifView()
    }

    private fun initGifView() {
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
        val remark = MeetingContext.getInstanceOrNull()?.isHost()
        var userRouteService : UserRouteService?
        if (remark!= null){
            // If the route yields nothing or not a UserRouteService, the safe cast gives null and
            // no guide is shown.
            userRouteService = ARouter.getInstance().build("/service/user").navigation() as? UserRouteService
            userRouteService?.showHostGuide()
        }
    }

    private fun initLayoutView() {
        myCameraViewContent = this.layoutInflater.inflate(R.layout.view_mycamera_content, findViewById<DragRelativeLayout>(R.id.dragRlContent), false)
        val defaultDisplay = (this.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val display = defaultDisplay.rotation
        // Portrait keeps the status bar and pads the icon bar by its height so icons are not drawn
        // under it; landscape hides the bar and drops the padding.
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

            // Height is still recorded in landscape even though the bar is hidden.
            statusBarHeight  = ImmersionBar.getStatusBarHeight(this)
            findViewById<ConstraintLayout>(R.id.clIconView).setPadding(0,0,0,0)
        }
    }

    private fun createMeetingWebView(){
        playUrl = MeetingContext.getPlayUrl()
        wv4Desktop = MeetingContext.getWv4Desktop()
        if(wv4Desktop == null){
            // Built with the application context because the view is stored in MeetingContext and
            // reused by later instances, so it must not hold this activity.
            val meetingWebView = MeetingWebView(this.applicationContext)
            MeetingContext.setWv4Desktop(meetingWebView)
            wv4Desktop = meetingWebView
        }
        // Non-null here, since the branch above fills it when MeetingContext had none.
        initWebView(wv4Desktop!!)
        // A view can have only one parent, and addView throws IllegalStateException otherwise, so
        // the shared web view is detached from any earlier container before being added here.
        if (wv4Desktop?.parent != null) {
            (wv4Desktop?.parent as ViewGroup).removeView(wv4Desktop)
        }

        // -1 is MATCH_PARENT, so the web view fills the zoom layout in both directions.
        val layoutParams = LinearLayout.LayoutParams(-1, -1)
        layoutParams.gravity = Gravity.CENTER
        wv4Desktop?.layoutParams = layoutParams
        // Clears the container so the web view is its only child.
        findViewById<ZoomLayout>(R.id.zwv4Desktop).removeAllViews()
        findViewById<ZoomLayout>(R.id.zwv4Desktop).addView(wv4Desktop)
    }

    companion object {
        const val LOGIN_REQUEST = "login_request"

        var isNeedReopen = false
        const val REQ_SCREEN_CAPTURE = 0x01
        const val ERROR_TOAST_SHOW_TIME = 3000
        const val TAG = "xhmeeting"

        @JvmStatic
        fun goActivity(context: Context, loginRequest: LoginRequest) {
            // Set on every launch through this entry point.
            isNeedReopen = true
            val intent = Intent(context, XhMeetingActivity::class.java)
            // The cast selects the Serializable overload of putExtra; a LoginRequest that is not
            // Serializable fails here with ClassCastException.
            intent.putExtra(LOGIN_REQUEST, loginRequest as Serializable)
            // Required when the caller passes a non-activity context, since starting an activity
            // from one without this flag throws.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
