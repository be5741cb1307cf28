/*
 * Drives a bottom-sheet dialog about one meeting participant. It shows the participant's role,
 * microphone and camera icons and network quality, and, depending on whether the viewer is host
 * and whether the participant is the viewer, offers actions such as toggling or allowing audio and
 * video, showing the stream in the main window, handing over host and removing the member. Clicks
 * go to MemberPresenter, which reports back through the MemberProtocol.View callbacks that update
 * the local copy of the member, redraw icons and post events. While the view exists, EventBus
 * events refresh icons or close the dialog when this member leaves. The owning screen pushes
 * connection and render data in through updateNetStatus and updateRenderInfo, and these also feed
 * an optional detail popup.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.Keep

import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.utils.TopActivityUtils
import com.lanvalor.xhcommonlib.widget.BaseBottomMvpDialog

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.AudioVideoStatusControlEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionCameraEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberAudioVideoChangedEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberCountChanged
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneDropEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneKickedEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneLeaveEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.members.MemberPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.members.MemberProtocol

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A MemberPresenter is built through initPresenter, and the layout is supplied by setContentView;
 * initData wires every action row and draws the initial state.
 */
class MemberDialog : BaseBottomMvpDialog<MemberPresenter>(), MemberProtocol.View {

    /**
     * Read once from the arguments on first access and false when there are no arguments; together
     * with isClickMy it selects one of four UI modes and the meaning of every toggle result.
     */
    private val isHostControl by lazy {
        arguments?.getBoolean("isHost") ?: false
    }
    /**
     * True when the dialog describes the viewer's own entry; read lazily from the "isMy" argument
     * and false when the arguments are missing.
     */
    internal val isClickMy by lazy {
        arguments?.getBoolean("isMy") ?: false
    }

    /**
     * Only the host factory sets these; they stay null otherwise, so the safe calls in
     * setSomeoneForHostSucc and kickSomeoneSucc then do nothing.
     */
    private var hostChangedListener: HostChangedListener? = null
    private var someoneKickListener: SomeoneKickListener? = null

    /**
     * The dialog's working copy of the member, set from the "memberInfo" argument by initData or
     * initMemberInfo; toggle results, status events and network updates all mutate it, and the
     * icons are redrawn from it.
     */
    private lateinit var memberInfo: LiveSwitcherInfo
    /**
     * Created on the first tap of a network row and reused afterwards, so later updates reach the
     * same popup while it is showing.
     */
    private var networkStatusWindow: NetWorkStatusDetailPopupWindow? = null

    /**
     * Last render event received for this member, kept so a popup opened later can be filled with
     * it straight away.
     */
    private var cameraEvent: MeetingConnectionCameraEvent? = null

    companion object {
        /**
         * Pixel gap between the network row and the popup; subtracted from the vertical offset in
         * portrait and added to the horizontal one in landscape.
         */
        var DEFAULT_MARGIN = DensityUtils.dp2px(18f)

        private const val TAG = "xhmeeting"

        /**
         * Host variant: the "isHost" flag is written as true whatever member is passed, and the
         * two listeners are stored directly on the instance, not in the arguments.
         */
        @JvmStatic
        fun newInstance(
                member: LiveSwitcherInfo,
                isMy: Boolean,
                hostChangedListener: HostChangedListener,
                someoneKickListener: SomeoneKickListener
        ) =
                MemberDialog().apply {
                    arguments = Bundle().apply {
                        putSerializable("memberInfo", member)
                        putBoolean("isHost", true)
                        putBoolean("isMy", isMy)
                    }
                    this.hostChangedListener = hostChangedListener
                    this.someoneKickListener = someoneKickListener
                    isCancelable = true
                }

        const val DEFAULT_STATE = false

        /**
         * Non-host variant: "isHost" is DEFAULT_STATE and no listeners are set, so host and kick
         * results reach no outside callback.
         */
        @JvmStatic
        fun newInstance(member: LiveSwitcherInfo, isMy: Boolean) =
                MemberDialog().apply {
                    arguments = Bundle().apply {
                        putSerializable("memberInfo", member)
                        putBoolean("isHost", DEFAULT_STATE)
                        putBoolean("isMy", isMy)
                    }
                    isCancelable = true
                }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration is paired with the unregister in onDestroyView, so the subscribers, which
        // call requireView, only run while a view exists.
        EventBus.getDefault().register(this)
    }

    override fun setContentView() = R.layout.dialog_meeting_setting_participant

    override fun initPresenter(): MemberPresenter {
        return MemberPresenter(this)
    }

    /**
     * Reads the member, attaches a NoDoubleClickListener to each action row, then draws title,
     * audio and video icons, the UI mode and the network status from memberInfo.
     */
    override fun initData(view: View) {
        // The non-null cast requires the "memberInfo" argument; without it the cast throws.
        memberInfo = arguments?.getSerializable("memberInfo") as LiveSwitcherInfo

        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View?) {
                dismiss()
            }
        })

        view.findViewById<LinearLayout>(R.id.liSetLive).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View?) {
                // The selection goes to the presenter as soon as the row is tapped, before the
                // user confirms; only the confirm button calls shareLive and closes both dialogs.
                presenter.selectShareLive(memberInfo)
                AlertsDialog.newInstance(getIContext(), "切换视频窗口", "您是否立即将该直播显示在主视频窗口")
                        .setRightListener(object : AlertsDialog.CallbackListener {
                            override fun callback(dialog: AlertsDialog) {
                                presenter.shareLive()
                                dialog.dismiss()
                                dismiss()
                            }
                        }).show()
            }
        })

        view.findViewById<LinearLayout>(R.id.liToggleMicroPhone).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View?) {
                // A host acting on someone else toggles permission, not the live track: for
                // example allowMic 1 sends false to forbid it, and any other value sends true to
                // allow it.
                if (isHostControl && !isClickMy) {
                    presenter.toggleMemberMicroPhone(memberInfo.userName, memberInfo.allowMic != 1)
                } else {
                    // For the viewer's own entry, or a non-host, nothing happens unless the
                    // microphone is allowed (allowMic 1).
                    if (memberInfo.allowMic == 1) {
                        val baseActivity = TopActivityUtils.getTopActivity()
                        if (baseActivity is BaseActivity) {
                            if (!baseActivity.isFinishing && !baseActivity.isDestroyed) {
                                //顶层activity仍存活时才申请权限
                                if (memberInfo.audioTrackFlag == true) {
                                    presenter.toggleMemberMicroPhone(memberInfo.userName, false)
                                } else {
                                    baseActivity.requestMicrophonePermission(object : OnRequestListener {
                                        override fun onRequest() {
                                            presenter.toggleMemberMicroPhone(memberInfo.userName, true)
                                        }
                                    })
                                }
                                // Leaves the handler so the fallback toggle below runs only when
                                // the top activity is not a live BaseActivity.
                                return
                            }
                        }
                        // Fallback toggle with no permission request: audioTrackFlag false sends
                        // true, while true or null both send false.
                        presenter.toggleMemberMicroPhone(memberInfo.userName, memberInfo.audioTrackFlag == false)
                    }
                }
            }
        })

        view.findViewById<LinearLayout>(R.id.lrToggleCamera).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View?) {
                // Mirrors the microphone handler for the camera, using allowCamera, videoTrackFlag
                // and the camera permission request.
                if (isHostControl && !isClickMy) {
                    presenter.toggleMemberCamera(memberInfo.userName, memberInfo.allowCamera != 1)
                } else {
                    if (memberInfo.allowCamera == 1) {
                        val baseActivity = TopActivityUtils.getTopActivity()
                        if (baseActivity is BaseActivity) {
                            if (!baseActivity.isFinishing && !baseActivity.isDestroyed) {
                                if (memberInfo.videoTrackFlag == true) {
                                    presenter.toggleMemberCamera(memberInfo.userName, false)
                                } else {
                                    baseActivity.requestCameraPermission(object : OnRequestListener {
                                        override fun onRequest() {
                                            presenter.toggleMemberCamera(memberInfo.userName, true)
                                        }
                                    })
                                }
                                return
                            }
                        }
                        // Same fallback as the microphone: a null videoTrackFlag sends false.
                        presenter.toggleMemberCamera(memberInfo.userName, memberInfo.videoTrackFlag == false)
                    }
                }
            }
        })

        view.findViewById<LinearLayout>(R.id.liSet2Host).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View?) {
                // Host handover is refused while the meeting activity's capture service reports
                // screen sharing; any missing activity, presenter or service skips the check.
                val activity = activity
                activity.let {
                    if (it is XhMeetingActivity) {
                        // This local presenter belongs to the activity and only shadows the
                        // dialog's presenter inside this block; setSomeoneForHost below still uses
                        // the dialog's own.
                        val presenter = it.presenter
                        presenter?.let {
                            val mediaCaptureService = it.mediaCaptureService
                            if (mediaCaptureService != null) {
                                val screenShareStatus = mediaCaptureService.screenShareStatus
                                if (screenShareStatus) {
                                    showToastMsg(getString(R.string.string_meeting_please_close_samescreen))
                                    // Because let is inline, this return leaves noDoubleClick
                                    // itself, so no confirmation dialog is built.
                                    return
                                }
                            }
                        }
                    }
                }
                val content = "您是否将${memberInfo.nickName}设置为主持人？"
                val showContent = SpannableStringBuilder(content)
                // Colours the nickname from where it first occurs in the content to its end,
                // since the span end is exclusive, and an empty nickname gets no span.
                // For example, with nickname "Ann" the content is "您是否将Ann设置为主持人？", so
                // the span runs from 4 to 7.
                val nickStart = content.indexOf(memberInfo.nickName)
                if (memberInfo.nickName.isNotEmpty()) {
                    showContent.setSpan(ForegroundColorSpan(Color.parseColor("#4178FF")), nickStart, nickStart + memberInfo.nickName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // The plain content is empty because setSSBContent supplies the coloured text
                // built above.
                AlertsDialog.newInstance(getIContext(), "设为主持人", "")
                        .setSSBContent(showContent)
                        .setRightListener(object : AlertsDialog.CallbackListener {
                            override fun callback(dialog: AlertsDialog) {
                                presenter.setSomeoneForHost(memberInfo.userName)
                                dialog.dismiss()
                            }

                        }).show()
            }

        })

        view.findViewById<LinearLayout>(R.id.lrKickOut).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View?) {
                AlertsDialog.newInstance(getIContext(), "踢出会议", "您是否将${memberInfo.nickName}踢出该视频会议？")
                        .setRightListener(object : AlertsDialog.CallbackListener {
                            override fun callback(dialog: AlertsDialog) {
                                // The confirmation closes before the request is sent; the member
                                // dialog itself closes only in kickSomeoneSucc.
                                dialog.dismiss()
                                presenter.kickSomeone(memberInfo.userName)
                            }

                        }).show()
            }
        })

        setTitle(memberInfo, view)

        // Initial icons: with allowMic 1 a true flag shows open and a false or null flag shows
        // closed, and any other allowMic shows disabled; the camera block below follows the same
        // rule.
        if (memberInfo.allowMic == 1) {
            val audioTrackFlag = memberInfo.audioTrackFlag
            if (audioTrackFlag != null) {
                if (audioTrackFlag) {
                    view.findViewById<ImageView>(R.id.ivMicroPhoneActive).setImageResource(R.drawable.icon_mkf_sxt_open)
                } else {
                    view.findViewById<ImageView>(R.id.ivMicroPhoneActive).setImageResource(R.drawable.icon_mkf_sxt_close)
                }
            } else {
                view.findViewById<ImageView>(R.id.ivMicroPhoneActive).setImageResource(R.drawable.icon_mkf_sxt_close)
            }
        } else {
            view.findViewById<ImageView>(R.id.ivMicroPhoneActive).setImageResource(R.drawable.icon_mkf_sxt_disable)
        }
        if (memberInfo.allowCamera == 1) {
            val videoTrackFlag = memberInfo.videoTrackFlag
            if (videoTrackFlag != null) {
                if (videoTrackFlag) {
                    view.findViewById<ImageView>(R.id.ivCameraActive).setImageResource(R.drawable.icon_video_sxt_open)
                } else {
                    view.findViewById<ImageView>(R.id.ivCameraActive).setImageResource(R.drawable.icon_video_sxt_close)
                }
            } else {
                view.findViewById<ImageView>(R.id.ivCameraActive).setImageResource(R.drawable.icon_video_sxt_close)
            }
        } else {
            view.findViewById<ImageView>(R.id.ivCameraActive).setImageResource(R.drawable.icon_video_sxt_disable)
        }

        // Runs after the listeners are attached, because setting a click listener makes a view
        // clickable again; the isClickable false set in setUiMode therefore sticks.
        setUiMode()
        setNetStatus(view, memberInfo)
    }

    /**
     * Chooses one of four layouts from isHostControl and isClickMy; rows are found again through
     * requireView on each access, so this needs a created view.
     */
    private fun setUiMode() {
        if (isHostControl) {
            if (isClickMy) {
                requireView().findViewById<LinearLayout>(R.id.llFunctionFirstRow).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llFunctionSecondRow).visibility = View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.llNetStatusOne).visibility = View.GONE

                // INVISIBLE keeps the space the host and kick buttons take up, so the row layout
                // does not shift, while isClickable false blocks taps.
                requireView().findViewById<LinearLayout>(R.id.liSet2Host).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.liSet2Host).isClickable = false
                requireView().findViewById<LinearLayout>(R.id.lrKickOut).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.lrKickOut).isClickable = false
            } else {
                // Host looking at another member: both rows and both host-only actions are shown,
                // and the network status uses the row in the second block.
                requireView().findViewById<LinearLayout>(R.id.llFunctionFirstRow).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llFunctionSecondRow).visibility = View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.llNetStatusOne).visibility = View.GONE

                requireView().findViewById<LinearLayout>(R.id.liSet2Host).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.liSet2Host).isClickable = true
                requireView().findViewById<LinearLayout>(R.id.lrKickOut).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lrKickOut).isClickable = true
            }
        } else {
            if (isClickMy) {
                requireView().findViewById<LinearLayout>(R.id.llFunctionFirstRow).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llFunctionSecondRow).visibility = View.GONE
                // A non-host looking at themselves gets only the first row, without the
                // show-in-main-window action, and their network status moves to llNetStatusOne.
                requireView().findViewById<LinearLayout>(R.id.liSetLive).visibility = View.GONE

                requireView().findViewById<LinearLayout>(R.id.llNetStatusOne).visibility = View.VISIBLE
            } else {
                // A non-host looking at someone else sees only the second row with the host
                // actions hidden, leaving just the network row usable.
                requireView().findViewById<LinearLayout>(R.id.llFunctionFirstRow).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llFunctionSecondRow).visibility = View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.llNetStatusOne).visibility = View.GONE

                requireView().findViewById<LinearLayout>(R.id.liSet2Host).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.liSet2Host).isClickable = false
                requireView().findViewById<LinearLayout>(R.id.lrKickOut).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.lrKickOut).isClickable = false
            }
        }
    }

    /**
     * Draws quality from memberInfo into whichever pair of views the current mode shows, then
     * makes both network rows open the detail popup.
     */
    private fun setNetStatus(view: View, switcherInfo: LiveSwitcherInfo) {
        // Only the non-host self mode uses the "One" views, which matches the only mode where
        // setUiMode makes llNetStatusOne visible.
        val netStatusIcon =
                if (isHostControl || !isClickMy)
                    view.findViewById<ImageView>(R.id.ivNetStatus)
                else
                    view.findViewById<ImageView>(R.id.ivNetStatusOne)
        val netStatusText =
                if (isHostControl || !isClickMy)
                    view.findViewById<TextView>(R.id.tvNetStatus)
                else
                    view.findViewById<TextView>(R.id.tvNetStatusOne)

        // A channel counts only when its track is on and it is allowed; a null track flag counts
        // as off.
        val isAudioValid = (switcherInfo.audioTrackFlag ?: false) && switcherInfo.allowMic == 1
        val isVideoValid = (switcherInfo.videoTrackFlag ?: false) && switcherInfo.allowCamera == 1
        val isChannelValid = isAudioValid || isVideoValid
        // Without a valid channel the status always reads as none; for example audioTrackFlag true
        // with allowMic 0 and no video shows none even if netWorkStatus is 1.
        if (isChannelValid) {
            // 1, 2 and 3 pick the good, normal and bad icon and text; any other value, including
            // the 0 set for invalid connections, falls to none.
            when (switcherInfo.netWorkStatus) {
                1 -> {
                    netStatusIcon.setImageResource(R.drawable.icon_net_status_good)
                    netStatusText.text = Cxt.getStr(R.string.meeting_net_status_good)
                }
                2 -> {
                    netStatusIcon.setImageResource(R.drawable.icon_net_status_normal)
                    netStatusText.text = Cxt.getStr(R.string.meeting_net_status_normal)
                }
                3 -> {
                    netStatusIcon.setImageResource(R.drawable.icon_net_status_bad)
                    netStatusText.text = Cxt.getStr(R.string.meeting_net_status_bad)
                }
                else -> {
                    netStatusIcon.setImageResource(R.drawable.icon_net_status_none)
                    netStatusText.text = Cxt.getStr(R.string.meeting_net_status)
                }
            }
        } else {
            netStatusIcon.setImageResource(R.drawable.icon_net_status_none)
            netStatusText.text = Cxt.getStr(R.string.meeting_net_status)
        }

        // Both rows get the handler whatever the mode; only the visible one can be tapped.
        view.findViewById<LinearLayout>(R.id.llNetStatus).clickWithTrigger {
            showNetStatusDetailWindow(switcherInfo)
        }

        view.findViewById<LinearLayout>(R.id.llNetStatusOne).clickWithTrigger {
            showNetStatusDetailWindow(switcherInfo)
        }
    }

    /**
     * Fills the popup with the current member and the orientation, replays the last render event,
     * then anchors it beside whichever network row is visible.
     */
    private fun showNetStatusDetailWindow(data: LiveSwitcherInfo) {
        // Reuses the existing popup so updateNetStatus and updateRenderInfo keep reaching the
        // window the user sees.
        networkStatusWindow = if (networkStatusWindow == null) {
            NetWorkStatusDetailPopupWindow(getIContext())
        } else {
            networkStatusWindow
        }
        val isPortrait = Configuration.ORIENTATION_PORTRAIT == resources.configuration.orientation
        networkStatusWindow?.bindData(data, isPortrait)
        // Render data can arrive before the popup exists; replaying the stored event fills it at
        // once instead of waiting for the next update.
        cameraEvent?.let { networkStatusWindow?.updateRenderInfo(it) }
        val pos = IntArray(2)
        val activityPos = IntArray(2)
        // Both positions are window coordinates, so subtracting the main_content position gives
        // the row's offset inside the dialog content.
        requireView().findViewById<RelativeLayout>(R.id.main_content).getLocationInWindow(activityPos)
        // Falls back to llNetStatusOne whenever llNetStatus is not VISIBLE, whether gone or
        // invisible.
        val isShowNet = requireView().findViewById<LinearLayout>(R.id.llNetStatus).visibility == View.VISIBLE
        if (isShowNet) {
            requireView().findViewById<LinearLayout>(R.id.llNetStatus).getLocationInWindow(pos)
        } else {
            requireView().findViewById<LinearLayout>(R.id.llNetStatusOne).getLocationInWindow(pos)
        }
        // For example a row at window y 900 and content at y 100 gives top 800, so in portrait the
        // popup is placed at y 800 minus DEFAULT_MARGIN.
        val top = pos[1] - activityPos[1]
        val left = pos[0] - activityPos[0]
        // Portrait anchors to the top edge and places the popup above the row; landscape anchors
        // to the start edge and places it beside the row at left plus DEFAULT_MARGIN.
        if (Configuration.ORIENTATION_PORTRAIT == resources.configuration.orientation) {
            networkStatusWindow?.showAtLocation(
                    if (isShowNet) {
                        requireView().findViewById<LinearLayout>(R.id.llNetStatus)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.llNetStatusOne)
                    },
                    Gravity.TOP, 0, top - DEFAULT_MARGIN
            )
        } else {
            networkStatusWindow?.showAtLocation(
                    if (isShowNet) {
                        requireView().findViewById<LinearLayout>(R.id.llNetStatus)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.llNetStatusOne)
                    },
                    Gravity.START, left + DEFAULT_MARGIN, 0
            )
        }
    }


    /**
     * MAIN_ORDERED always queues delivery on the main thread, even when the event is posted from
     * the main thread, so the update runs after the current work has finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onAudioVideoStatusChanged(audioVideoStatusControlEvent: AudioVideoStatusControlEvent) {
        // Only events whose sender is this dialog's member are applied; a null audio or video flag
        // leaves that half untouched.
        if (memberInfo.userName == audioVideoStatusControlEvent.from) {
            if (audioVideoStatusControlEvent.audioTrackFlag != null) {
                setMicroPhoneStatus(audioVideoStatusControlEvent)
            }
            if (audioVideoStatusControlEvent.videoTrackFlag != null) {
                setCameraStatus(audioVideoStatusControlEvent)
            }
        }
    }

    /**
     * Closes the dialog when this member leaves; the drop and kick handlers below do the same for
     * their events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun onSomeoneLeave(event: SomeoneLeaveEvent) {
        if (memberInfo.userName == event.userName) {
            dismiss()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun onSomeoneDrop(event: SomeoneDropEvent) {
        if (memberInfo.userName == event.userName) {
            dismiss()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun onSomeoneKick(event: SomeoneKickedEvent) {
        if (memberInfo.userName == event.userName) {
            dismiss()
        }
    }

    /**
     * Public entry for connection statistics of any user; the owning screen may call it whether or
     * not this member is the one described.
     */
    fun updateNetStatus(connectionEvent: MeetingConnectionEvent) {
        // May be called before initData has assigned memberInfo, so it is loaded from the
        // arguments on demand to avoid touching an uninitialised lateinit.
        initMemberInfo()
        if (("janus" == connectionEvent.userName) && memberInfo.myself) {
            //janus的流看成是隶属于自己的，按本人处理
        } else if (memberInfo.userName != connectionEvent.userName) {
            //非本次弹窗关联的用户
            if (view != null) {
                // Events about other users only feed the popup's upload info, and only while a
                // view exists.
                handleUploadNetStatus(connectionEvent)
            }
            return
        }
        // Without a view there is nothing to redraw, so the event is dropped and memberInfo keeps
        // its old status.
        val view = view
        view?.let {
            // The dialog's nickname is written into the event before it is stored on the member
            // and handed to the popup.
            connectionEvent.userNickName = memberInfo.nickName
            handleNetStatus(connectionEvent, connectionEvent.isValid)
            setNetStatus(it, memberInfo)
        }
    }

    /**
     * Keeps only this member's render events; the popup is updated immediately if it is showing,
     * otherwise the stored event is used when it next opens.
     */
    fun updateRenderInfo(cameraEvent: MeetingConnectionCameraEvent) {
        initMemberInfo()
        if (memberInfo.userName == cameraEvent.userName) {
            this.cameraEvent = cameraEvent
            networkStatusWindow?.let {
                if (it.isShowing) {
                    it.updateRenderInfo(cameraEvent)
                }
            }
        }
    }

    /**
     * Idempotent: assigns memberInfo from the arguments only if nothing has set it yet, so local
     * changes made since are not overwritten.
     */
    private fun initMemberInfo() {
        if (!this::memberInfo.isInitialized) {
            memberInfo = arguments?.getSerializable("memberInfo") as LiveSwitcherInfo
        }
    }

    private fun setTitle(member: LiveSwitcherInfo, view: View) {
        // The host label wins over the audience label if both flags are set; anyone else is shown
        // as a participant.
        val joinRole = if (member.host) "主持" else if (member.audience) "旁听" else "参会"
        val title = "${member.nickName}(${joinRole})"
        view.findViewById<TextView>(R.id.tvParticipantView).text = title
    }

    /**
     * For the host acting on another member, newState is a permission: allowMic becomes 1 or 0,
     * and forbidding also marks the track off. Otherwise newState is the track state itself and
     * the icon is redrawn. Both paths post MemberAudioVideoChangedEvent.
     */
    override fun toggleMemberMicroPhoneSucc(newState: Boolean) {
        if (isHostControl) {
            if (isClickMy) {
                showToastMsg(if (newState) "开启成功" else "关闭成功")
            } else {
                showToastMsg(if (newState) "开放成功" else "禁用并关闭成功")
            }
            memberInfo.allowMic = if (newState) 1 else 0
            if (!newState) {
                memberInfo.audioTrackFlag = false
            }
            EventBus.getDefault().post(MemberAudioVideoChangedEvent())
        } else {
            showToastMsg(if (newState) "开启成功" else "关闭成功")
            memberInfo.audioTrackFlag = newState
            setUserAudioIcon()
            EventBus.getDefault().post(MemberAudioVideoChangedEvent())
        }
    }

    /**
     * Undoes the icon drawn by preSetSwitchMicroPhoneStatus: a failed forbid redraws from
     * memberInfo, a failed allow shows disabled again, and a failed self toggle marks the track
     * off before redrawing.
     */
    override fun toggleMemberMicroPhoneFail(newState: Boolean) {
        if (isHostControl) {
            if (isClickMy) {
                showToastMsg(if (newState) "开启失败" else "关闭失败")
            } else {
                showToastMsg(if (newState) "开放失败" else "禁用失败")
            }
            //恢复原始状态
            if (!newState) {
                setUserAudioIcon()
            } else {
                requireView().findViewById<ImageView>(R.id.ivMicroPhoneActive).setImageResource(R.drawable.icon_mkf_sxt_disable)
            }
        } else {
            //恢复原始状态
            memberInfo.audioTrackFlag = false
            setUserAudioIcon()
            showToastMsg(if (newState) "开启失败" else "关闭失败")
        }
    }

    /**
     * Unlike the drawing in initData, a null audioTrackFlag with allowMic 1 leaves the current
     * icon unchanged.
     */
    private fun setUserAudioIcon() {
        if (memberInfo.allowMic == 1) {
            val audioTrackFlag = memberInfo.audioTrackFlag
            if (audioTrackFlag != null) {
                if (audioTrackFlag) {
                    requireView().findViewById<ImageView>(R.id.ivMicroPhoneActive).setImageResource(R.drawable.icon_mkf_sxt_open)
                } else {
                    requireView().findViewById<ImageView>(R.id.ivMicroPhoneActive).setImageResource(R.drawable.icon_mkf_sxt_close)
                }
            }
        } else {
            requireView().findViewById<ImageView>(R.id.ivMicroPhoneActive).setImageResource(R.drawable.icon_mkf_sxt_disable)
        }
    }


    /**
     * Copies both the track flag and the permission from the event before redrawing, so a later
     * toggle starts from the values the server sent.
     */
    private fun setCameraStatus(audioVideoStatusControlEvent: AudioVideoStatusControlEvent) {
        memberInfo.videoTrackFlag = audioVideoStatusControlEvent.videoTrackFlag
        memberInfo.allowCamera = audioVideoStatusControlEvent.allowCamera
        if (memberInfo.allowCamera == 1) {
            val audioTrackFlag = memberInfo.videoTrackFlag
            if (audioTrackFlag != null) {
                requireView().findViewById<ImageView>(R.id.ivCameraActive).setImageResource(
                        if (audioTrackFlag) R.drawable.icon_video_sxt_open else R.drawable.icon_video_sxt_close)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.ivCameraActive).setImageResource(R.drawable.icon_video_sxt_disable)
        }
    }

    /**
     * Draws the expected camera icon before the result arrives: allowing shows closed, since the
     * track starts off, and forbidding shows disabled; toggleMemberCameraFail restores it on
     * failure.
     */
    override fun preSetSwitchCameraStatus(newAllowState: Boolean) {
        requireView().findViewById<ImageView>(R.id.ivCameraActive).setImageResource(
                if (newAllowState) R.drawable.icon_video_sxt_close else R.drawable.icon_video_sxt_disable)
    }

    private fun setMicroPhoneStatus(audioVideoStatusControlEvent: AudioVideoStatusControlEvent) {
        memberInfo.audioTrackFlag = audioVideoStatusControlEvent.audioTrackFlag
        memberInfo.allowMic = audioVideoStatusControlEvent.allowMic
        if (memberInfo.allowMic == 1) {
            val audioTrackFlag = memberInfo.audioTrackFlag
            if (audioTrackFlag != null) {
                requireView().findViewById<ImageView>(R.id.ivMicroPhoneActive).setImageResource(
                        if (audioTrackFlag) R.drawable.icon_mkf_sxt_open else R.drawable.icon_mkf_sxt_close
                )
            }
        } else {
            requireView().findViewById<ImageView>(R.id.ivMicroPhoneActive).setImageResource(R.drawable.icon_mkf_sxt_disable)
        }
    }

    override fun preSetSwitchMicroPhoneStatus(newAllowState: Boolean) {
        requireView().findViewById<ImageView>(R.id.ivMicroPhoneActive).setImageResource(
                if (newAllowState) R.drawable.icon_mkf_sxt_close else R.drawable.icon_mkf_sxt_disable
        )
    }

    /**
     * Informs the host listener, if one was given, and closes the dialog, because the host actions
     * no longer apply once host is handed over.
     */
    override fun setSomeoneForHostSucc() {
        showToastMsg("设置主持人成功")
        hostChangedListener?.callback()
        dismiss()
    }

    override fun setSomeoneForHostFail() {
        showToastMsg("设置主持人失败")
    }

    /**
     * Same state rules as the microphone result, but the camera icon is not redrawn here; the
     * event is posted from both paths.
     */
    override fun toggleMemberCameraSucc(newState: Boolean) {
        if (isHostControl) {
            if (isClickMy) {
                showToastMsg(if (newState) "开启成功" else "关闭成功")
            } else {
                showToastMsg(if (newState) "开放成功" else "禁用并关闭成功")
            }
            memberInfo.allowCamera = if (newState) 1 else 0
            if (!newState) {
                memberInfo.videoTrackFlag = false
            }
        } else {
            showToastMsg(if (newState) "开启成功" else "关闭成功")
            memberInfo.videoTrackFlag = newState
        }
        EventBus.getDefault().post(MemberAudioVideoChangedEvent())
    }

    /**
     * Undoes the predrawn camera icon the same way the microphone failure handler does, clearing
     * videoTrackFlag on the self path.
     */
    override fun toggleMemberCameraFail(newState: Boolean) {
        if (isHostControl) {
            if (isClickMy) {
                showToastMsg(if (newState) "开启失败" else "关闭失败")
            } else {
                showToastMsg(if (newState) "开放失败" else "禁用失败")
            }
//        恢复原始状态
            if (!newState) {
                setUserVideoIcon()
            } else {
                requireView().findViewById<ImageView>(R.id.ivCameraActive).setImageResource(R.drawable.icon_video_sxt_disable)
            }
        } else {
            showToastMsg(if (newState) "开启失败" else "关闭失败")
//        恢复原始状态
            memberInfo.videoTrackFlag = false
            setUserVideoIcon()
        }
    }

    private fun setUserVideoIcon() {
        if (memberInfo.allowCamera == 1) {
            val videoTrackFlag = memberInfo.videoTrackFlag
            if (videoTrackFlag != null) {
                if (videoTrackFlag) {
                    requireView().findViewById<ImageView>(R.id.ivCameraActive).setImageResource(R.drawable.icon_video_sxt_open)
                } else {
                    requireView().findViewById<ImageView>(R.id.ivCameraActive).setImageResource(R.drawable.icon_video_sxt_close)
                }
            }
        } else {
            requireView().findViewById<ImageView>(R.id.ivCameraActive).setImageResource(R.drawable.icon_video_sxt_disable)
        }
    }

    /**
     * Posts MemberCountChanged before calling the listener and closing the dialog.
     */
    override fun kickSomeoneSucc() {
        EventBus.getDefault().post(MemberCountChanged())
        showToastMsg("踢出成功")
        someoneKickListener?.callback()
        dismiss()
    }

    override fun kickSomeoneFail() {
        showToastMsg("踢出失败")
    }

    /**
     * Unregistered with the view, so no subscriber can run against a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Callbacks supplied only through the host factory; each fires once per successful host
     * handover or kick.
     */
    interface HostChangedListener {
        fun callback()
    }

    interface SomeoneKickListener {
        fun callback()
    }

    /**
     * Checking for null first keeps requireActivity from throwing once the dialog is detached.
     */
    override fun isActivityFinish(): Boolean {
        return activity == null || requireActivity().isFinishing
    }

    /**
     * Applies the same member filter as updateNetStatus, so it is safe to call with any event;
     * "janus" events count as the viewer's own when the member is the viewer.
     */
    private fun handleNetStatus(connectionEvent: MeetingConnectionEvent, valid: Boolean = true) {
        //janus的视频流、屏幕流看成是隶属于自己的
        if (("janus" == connectionEvent.userName) && memberInfo.myself) {
            //本次回调进来的网络数据
        } else if (memberInfo.userName != connectionEvent.userName) {
            //非本次弹窗关联的用户
            return
        }
        // A valid event replaces the stored connection event and status, which setNetStatus then
        // maps to an icon.
        if (valid) {
            memberInfo.connectionEvent = connectionEvent
            if (memberInfo.netWorkStatus != connectionEvent.getNetWorkStatus()) {
                memberInfo.netWorkStatus = connectionEvent.getNetWorkStatus()
            }
        } else {
            // Zero is outside 1 to 3, so setNetStatus shows the none icon and text.
            memberInfo.netWorkStatus = 0
        }
        // An open popup gets the fresh network data and the stored render event again, so both
        // parts show the same moment.
        networkStatusWindow?.let {
            if (it.isShowing) {
                networkStatusWindow?.updateNetInfo(connectionEvent)
                cameraEvent?.let { it1 -> networkStatusWindow?.updateRenderInfo(it1) }
            }
        }
    }

    /**
     * Forwards another user's statistics to the popup as upload info, and only while the popup is
     * showing; memberInfo is left unchanged.
     */
    private fun handleUploadNetStatus(connectionEvent: MeetingConnectionEvent) {
        networkStatusWindow?.let {
            if (it.isShowing) {
                networkStatusWindow?.updateUploadInfo(connectionEvent)
            }
        }
    }
}
