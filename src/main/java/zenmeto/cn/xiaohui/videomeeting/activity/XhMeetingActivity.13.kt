package zenmeto.cn.xiaohui.videomeeting.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import com.blankj.utilcode.util.ScreenUtils
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.GsonUtil
import java.io.Serializable
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingChatStatus
import zenmeto.cn.xiaohui.videomeeting.bean.event.AvailableDevicesChangeEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.CloseCurrentInfoDialogEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MyHandDownEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.ShowImageViewEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneSpeakEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.ImageViewShowDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.MeetingBottomBarShowMoreDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingProtocol
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.utils.SensorEventImpl
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 视频会议
 */
open class XhMeetingActivity : BaseXhMvpActivity<XhMeetingProtocol.Presenter>(), XhMeetingProtocol.View {

    private var isUSBOrHeadPhone = false

    companion object {

        var isNeedReopen = false

        @JvmStatic
        fun goActivity(context: Context, loginRequest: LoginRequest) {
            isNeedReopen = true
            val intent = Intent(context, XhMeetingActivity::class.java)
            // The cast picks the Serializable overload of putExtra.
            intent.putExtra("login_request", loginRequest as Serializable)
            // NEW_TASK lets this start from a non-Activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * Keyed by the two info TextViews (tvFirstInfo, tvSecondInfo), so it holds at most two
     * messages, one per view. Each message's messageDuration counts display ticks.
     */
    private val catchMessageList = LinkedHashMap<View, MessageEvent>(2)

    private var restingAudioStatus: MeetingChatStatus? = null
    /**
     * -1 means no headset, 0 Bluetooth, 1 wired. It is compared on each device change so the
     * switch notice appears only when the type changes.
     */
    private var lastShowType = -1
    private var spanCount: Int? = null
    var meetingShowMoreDialog: MeetingBottomBarShowMoreDialog? = null
    private var imageViewShowDialog: ImageViewShowDialog? = null
    private val someSpeakSet = LinkedHashSet<String>()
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
            // Hiding here as well as in showUserAnim leaves alpha at 0, so the fade-in starts from
            // transparent when the view is shown again.
            if (message.messageDuration < 0) {
                view.alpha = 0f
                view.visibility = View.GONE
            }
        }
    }

    private fun showUserAnim(message: MessageEvent, tvInfoText: TextView) {
        if (message.messageDuration <= 0) {
            tvInfoText.visibility = View.GONE
            return
        }
        tvInfoText.setCompoundDrawablesWithIntrinsicBounds(if (message.messageType == 1) R.drawable.icon_meeting_notice_system else R.drawable.icon_tongzhi, 0, 0, 0)
        // The fade-in runs only when the view was not already visible, so later ticks update the
        // text without restarting the animation.
        if (tvInfoText.visibility != View.VISIBLE) {
            tvInfoText.visibility = View.VISIBLE
            tvInfoText.alpha = 0f
            tvInfoText.translationY = 50f

            tvInfoText.animate().alpha(1f).translationY(0f).setDuration(500).start()
        }
        tvInfoText.text = getString(if (message.messageType == 1) R.string.meeting_system else R.string.meeting_notification, message.messageContent)
    }


    override fun setHandUpState(state: Boolean) {
        MeetingContext.instanceOrNull?.setMyHandup(state)
    }

    /**
     * A failed hand-up request leaves the hand down, so the stored state is the inverse of the
     * flag.
     */
    override fun handUpFailed(handupFailed: Boolean) {
        MeetingContext.instanceOrNull?.setMyHandup(!handupFailed)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    override fun setMyHandDown(event: MyHandDownEvent) {
        setHandUpDown()
    }

    override fun setHandUpDown() {
        MeetingContext.instanceOrNull?.setMyHandup(false)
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
        val availableDevices = presenter.audioModuleManager?.availableDevicesList ?: hashSetOf()
        val bluetoothHeadSet = availableDevices.contains("BLUETOOTH")
        val wiredHeadset = availableDevices.contains("HEADPHONES")
        // Bluetooth is checked first, so it wins when both a Bluetooth and a wired headset are
        // listed.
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
            // With no headset, sensor registration follows the speaker state. It stops on
            // speakerphone and starts only for the earpiece in portrait. When the speaker state is
            // null, registration is left unchanged.
            if (currentSpeakerPhoneStatus == true) {
                SensorEventImpl.newInstance().stopRegister()
            } else if (currentSpeakerPhoneStatus == false && ScreenUtils.isPortrait()) {
                SensorEventImpl.newInstance().startRegister()
            }
        }

        if (meetingShowMoreDialog?.isShowing == true) {
            // An open dialog is redrawn with spanCount, or 3 columns when that is unset. Its
            // bottom data is rebuilt whenever the dialog exists, even while hidden.
            meetingShowMoreDialog?.resetData(spanCount ?: 3)
        }

        if (meetingShowMoreDialog != null) {
            initShowMoreBottomData()
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onSomeoneSpeak(event: SomeoneSpeakEvent) {
        // A null sender is tracked under the empty string.
        val speakToken = event.someoneSpeakingData.from ?: ""
        if (event.someoneSpeakingData.speaking) {
            // The mic animation only reflects the local user while unmuted. Other speakers only
            // change the speaking label.
            if (speakToken == MeetingContext.instanceOrNull?.myUserName && !(MeetingContext.instanceOrNull?.muted ?: false)) { //是我并且并没有静音
                findViewById<ImageView>(R.id.ivSwitchMic).setImageResource(R.drawable.voice_anim)
                (findViewById<ImageView>(R.id.ivSwitchMic).drawable as? AnimationDrawable)?.start()
            }
            someSpeakSet.add(speakToken)
        } else {
            if (speakToken == MeetingContext.instanceOrNull?.myUserName && !(MeetingContext.instanceOrNull?.muted ?: false)) { //是我并且并没有静音
                (findViewById<ImageView>(R.id.ivSwitchMic).drawable as? AnimationDrawable)?.stop()
                findViewById<ImageView>(R.id.ivSwitchMic).setImageResource(R.drawable.app_icon_mkf4_n)
                // A disabled audio status replaces the normal idle mic icon set just above.
                if (restingAudioStatus == MeetingChatStatus.DISABLE) {
                    findViewById<ImageView>(R.id.ivSwitchMic).setImageResource(R.drawable.app_fot_icon_mkf_disabled)
                }
            }
            someSpeakSet.remove(speakToken)
        }
        setSpeakInfo()
    }

    private fun setSpeakInfo() {
        if (someSpeakSet.size == 0) {
            findViewById<TextView>(R.id.tvSpeakingInfo).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.app_icon_mkf_c, 0, 0, 0)
            findViewById<TextView>(R.id.tvSpeakingInfo).text = "无人发言"
        } else {
            // 没有会议成员数据时保持当前显示
            val meetingMembers = MeetingService.getInstance().meetingOperationService?.meetingMembers ?: return
            // Each member's string form is parsed as LiveSwitcherInfo and matched by userName. The
            // last entry in the set is the most recently added speaker who is still speaking.
            // Re-adding an existing speaker does not move them in the set.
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
        // The viewer dialog is created only after storage permission is granted. A null path is
        // passed as an empty string.
        requestStoragePermission(object : OnRequestListener {
            override fun onRequest() {
                imageViewShowDialog = ImageViewShowDialog.newInstance(event.path ?: "")
                imageViewShowDialog?.show(supportFragmentManager, "")
            }
        })

    }

    private fun closeCurrentDisplayMaterial(msg: String?) {
        // Only the host is asked whether to close the material. A null or empty message is shown
        // as empty quotes.
        if (MeetingContext.isInit() && MeetingContext.instanceOrNull?.isHost() != null && MeetingContext.instanceOrNull?.isHost() == true) {
            val msgTemp = if (TextUtils.isEmpty(msg)) "" else msg
            AlertsDialog.newInstance(mContext, "关闭当前素材", "是否关闭当前素材\n \"$msgTemp\"").setRightListener(AlertsDialog.CallbackListener {
                presenter.closeCurrentMaterial()
            }).show()
        }
    }


    private fun refreshMeeting() {
        refreshMeeting(false)
    }
}
