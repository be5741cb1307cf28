package zenmeto.cn.xiaohui.videomeeting.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.DensityUtils
import kotlin.jvm.JvmStatic
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingChatStatus
import zenmeto.cn.xiaohui.videomeeting.bean.MeterialType
import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.dialog.SwitchDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingProtocol
import zenmeto.cn.xiaohui.videomeeting.wdget.DragRelativeLayout
import zenmeto.cn.xiaohui.videomeeting.wdget.MeetingWebView
import zenmeto.cn.xiaohui.videomeeting.wdget.ZoomLayout

class XhMeetingActivity : BaseXhMvpActivity<XhMeetingProtocol.Presenter>(), XhMeetingProtocol.View {

    private var myCameraViewContent: View? = null
    private var wv4Desktop: MeetingWebView? = null

    private var playUrl: String? = null
    /**
     * 上次的麦克风状态
     */
    private var restingAudioStatus: MeetingChatStatus? = null
    /**
     * 切换的dialog
     */
    private var switchDialog: SwitchDialog? = null

    override fun displayEmptyPanel() {
        // The watermark is hidden only when the whiteboard is gone, so a visible whiteboard keeps
        // it.
        if(findViewById<ZoomLayout>(R.id.zlWhiteboard).visibility==View.GONE){
            hideWaterMark()
        }
        goneAllMeterialPanelExcept(MeterialType.EMPTY_MATERIAL)
        MeetingContext.instanceOrNull?.let {
            // With isHost still null, neither the host empty panel nor the meeting info is shown.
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
        // Only EMPTY_MATERIAL keeps the background layer; each other type keeps just its own
        // panel.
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
        // Acts only when a play URL is set; it clears both the local and shared URL and blanks the
        // desktop web view with empty HTML.
        MeetingContext.playUrl?.let {
            playUrl = null
            MeetingContext.playUrl = null
            MeetingContext.wv4Desktop?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        }
    }

    fun reloadRole() {
        val meetingContext = MeetingContext.instanceOrNull
        findViewById<TextView>(R.id.tvMeetingHostName).text = meetingContext?.hostTrueName
        // A missing context or null isHost counts as not host.
        val isHost = meetingContext?.isHost ?: false
        when {
            isHost -> {
                setUiForHost()
            }
            meetingContext?.isParticipant ?: false -> {
                setUiForParticipant()
            }
            // Audience UI is set only when both isHost and isParticipant are known; if either is
            // null, no role UI is applied, but the member count is still reloaded.
            meetingContext?.isHost != null && meetingContext.isParticipant != null -> {
                setUiForAudience()
            }
        }
        presenter.reloadMembersSize()
    }

    private fun setUiForAudience() {
        MeetingContext.instanceOrNull?.setAudienceRole()
        setChatViewVisible()
        setMicCameraVisibleStatus(false)
        setUiForAudienceAndParticipant()
        findViewById<LinearLayout>(R.id.llHostEmpty).visibility = View.GONE
        // Unlike the participant path, audience also loses the mini camera window.
        hideMiniCameraWindow()
        dealDesktopCheckMode(false, false)
    }

    private fun setChatViewVisible() {
        if (MeetingContext.isInit()) {
            // An absent or empty IM room id still shows chat; with a room id, chat shows only
            // while in the room.
            if (!TextUtils.isEmpty(MeetingContext.instanceOrNull?.meetingKey?.imRooId ?: "")) {
                if (MeetingContext.instanceOrNull?.meetingKey?.isInRoom == true) {
                    findViewById<ImageView>(R.id.ivChat).visibility = View.VISIBLE
                    // The bar gets 23dp side padding when the chat icon is shown and 32dp when it
                    // is gone.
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
        // indexOfChild gives -1 when the view is not a child, so removal only happens when it is
        // attached.
        if (findViewById<DragRelativeLayout>(R.id.dragRlContent).indexOfChild(myCameraViewContent) != -1) findViewById<DragRelativeLayout>(R.id.dragRlContent).removeView(
            myCameraViewContent
        )
    }

    private fun setUiForHost() {
        MeetingContext.instanceOrNull?.setHostRole()
        setChatViewVisible()
        findViewById<ConstraintLayout>(R.id.llMeetingInfo).visibility = View.GONE
        findViewById<ImageView>(R.id.ivSwitchMaterial).setOnClickListener {
            // Switching material is blocked while screen sharing is on, and this check runs only
            // when the presenter is an XhMeetingPresenter.
            if (presenter is XhMeetingPresenter && (presenter as XhMeetingPresenter).mediaCaptureService?.screenShareStatus == true) {
                showToast(getString(R.string.string_meeting_please_close_samescreen))
                return@setOnClickListener
            }
            // The dialog is created once and reused on later clicks.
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
        // Edit permission is copied to the web view only while the desktop zoom layout is visible.
        if (findViewById<ZoomLayout>(R.id.zwv4Desktop).visibility == View.VISIBLE) {
            wv4Desktop?.setCanEdit(findViewById<ZoomLayout>(R.id.zwv4Desktop).isCanEdit)
        }
        setMicCameraVisibleStatus(true)
        dealDesktopCheckMode(true, false)
    }

    /**
     * 设置麦克风的状态
     */
    override fun setAudioStatus(available: Boolean, needToast: Boolean) {
        // Returns without recording, toasting or reporting when the user name or own member entry
        // is missing, so restingAudioStatus keeps its previous value.
        val myUserName = MeetingContext.instanceOrNull?.myUserName?:return
        val me = presenter.getMe(myUserName)?:return
        // Only the host or a member with allowMic == 1 can be OPEN or CLOSE, following available;
        // everyone else becomes DISABLE whatever available says.
        val tempAudioStatus = if (me.host || me.allowMic == 1) {
            when (available) {
                true -> MeetingChatStatus.OPEN
                false -> MeetingChatStatus.CLOSE
            }
        } else {
            MeetingChatStatus.DISABLE
        }
        // An unchanged status ends here, so repeated calls send no toast, leave the mic animation
        // alone and send no server report.
        if (tempAudioStatus == restingAudioStatus) return
        // The first call, with no earlier status, only records the state and never toasts.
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
                    }
                }
                // Leaving DISABLE always shows the "mic enabled" message, whether the new status
                // is OPEN or CLOSE.
                MeetingChatStatus.DISABLE -> {
                    showMessage(MessageEvent(1, getString(R.string.string_meeting_my_mic_able)))
                }
            }

        }
        // Stored before the animation step so the mic drawable follows the new status.
        restingAudioStatus = tempAudioStatus
        userStopFlashMic()
        // While muted, the mic animation is left as it was, but the status is still reported
        // below.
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



    companion object {
        /**
         * Process-wide flag; every launch through goActivity sets it to true.
         */
        private var isNeedReopen = false
        /**
         * 跳转XhMeetingActivity
         */
        @JvmStatic
        fun goActivity(context: Context, loginRequest: LoginRequest) {
            setNeedReopen(true)
            val intent = Intent(context, XhMeetingActivity::class.java)
            intent.putExtra("login_request", loginRequest)
            // NEW_TASK lets this start from a non-Activity context such as a service or
            // application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        fun isNeedReopen(): Boolean {
            return isNeedReopen
        }

        fun setNeedReopen(needReopen: Boolean) {
            isNeedReopen = needReopen
        }
    }
}
