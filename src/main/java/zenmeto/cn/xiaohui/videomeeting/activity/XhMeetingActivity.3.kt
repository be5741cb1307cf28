package zenmeto.cn.xiaohui.videomeeting.activity

import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.addTo
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingBottomBarShowBean
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingChatStatus
import zenmeto.cn.xiaohui.videomeeting.bean.event.VideoProgressEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingProtocol
import zenmeto.cn.xiaohui.videomeeting.wdget.XHVideoMeetingVideoPlayer

open class XhMeetingActivity : BaseXhMvpActivity<XhMeetingProtocol.Presenter>(), XhMeetingProtocol.View {

    private var restingAudioStatus: MeetingChatStatus? = null
    private var restingVideoStatus: MeetingChatStatus? = null
    var isMediaPlayerPrepared = false

    var localUserRefreshMeeting: UserRefreshMeeting? = null

    private var spanCount: Int? = null

    private var videoProgressEvent: VideoProgressEvent? = null

    private var currShowingButtons = true



    val dataArray = arrayListOf<MeetingBottomBarShowBean>()

    private fun userStopFlashMic() {
        if (restingAudioStatus == MeetingChatStatus.OPEN) {
            // When the mic was open, the loading icon is kept for 500 ms before the final icon is
            // shown. restingAudioStatus is read when the delay ends, so the icon reflects the
            // status at that moment. The subscription is disposed with compositeDisposable.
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

    private fun userStartFlashCamera() {
        // The loading indicator is shown only when the camera is going from closed to open.
        if (restingVideoStatus == MeetingChatStatus.CLOSE) {
            findViewById<ImageView>(R.id.ivSwitchCamera).setImageResource(R.drawable.app_icon_camera_f)
            findViewById<ImageView>(R.id.ivLoadingCamera).visibility = View.VISIBLE
        }
    }

    private fun userStopFlashCamera() {
        if (restingVideoStatus == MeetingChatStatus.OPEN) {
            // Same 500 ms delayed reset as the mic, for the open-camera case; other states update
            // immediately.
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
        // The create block runs on subscription, on an io thread, so localUserRefreshMeeting is
        // assigned asynchronously. Until then, clickRefresh calls through the safe call in
        // initShowMoreBottomData do nothing. If a listener was already set, this emitter is never
        // handed out and the stream never emits.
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
                    refreshMeeting()
                }, Consumer<Throwable> {
                    // Raised only when the throttled stream errors, not when a click is dropped.
                    // Clicks inside the 5-second window are discarded silently by throttleFirst.
                    Log.e("XhMeetingActivity", "\u5237\u65b0\u8fc7\u4e8e\u9891\u7e41")
                }).addTo(compositeDisposable)
    }

    private fun recoveryFollowVideoStatus() {
        // Nothing is applied before the player is prepared or before any progress event has
        // arrived.
        if (!isMediaPlayerPrepared) return
        val event = videoProgressEvent ?: return
        findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager.let { videoBridge ->

            //自由调整播放进度
            if (event.currentTime > 0) {
                // currentTime is in seconds and seekTo takes milliseconds, e.g. 12.5 s becomes
                // 12500 ms.
                val progress = (event.currentTime * 1000).toLong()
                when (event.action) {
                    // Action 0 only corrects large drift: seek when the local position differs by
                    // more than 5000 ms. Smaller differences are left alone to avoid constant
                    // jumps.
                    0 -> {
                        val currentPosition = videoBridge.currentPosition
                        val  abs = Math.abs(currentPosition - progress)
                        if (abs > 5000) videoBridge.seekTo(progress)
                    }
                    // Action 1 always seeks to the given position. Any other action value leaves
                    // the position unchanged.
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
        // A null audioModuleManager is treated as having no devices.
        val availableDevices = presenter.audioModuleManager?.availableDevicesList ?: hashSetOf()

        val bluetoothAvailable = availableDevices.contains("BLUETOOTH")
        val headsetAvailable = availableDevices.contains("HEADPHONES")

        // A connected Bluetooth or wired headset takes precedence over the speaker/earpiece state.
        if (bluetoothAvailable || headsetAvailable) {
            dataArray.add(MeetingBottomBarShowBean(R.drawable.icon_meeting_mode_headphones, R.string.string_meeting_headphone_mode))
        } else {
            // If the speaker state is null, no output-type entry is added.
            when (presenter.audioModuleManager?.currentSpeakerPhoneStatus) {
                true -> {
                    dataArray.add(MeetingBottomBarShowBean(R.drawable.icon_meeting_mode_speaker, R.string.string_meeting_speaker_mode))
                }
                false -> {
                    dataArray.add(MeetingBottomBarShowBean(R.drawable.icon_meeting_mode_earpiece, R.string.string_meeting_earpiece_mode))
                }
            }
        }


    }

    //初始化 显示更多 菜单数据集
    internal fun initShowMoreBottomData(): Boolean {
        // Cleared first so repeated calls do not duplicate entries.
        dataArray.clear()
        when {
            // Host is checked before participant. A missing MeetingContext yields false for both.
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
                // spanCount matches the number of fixed entries: 3 here, 4 for host and
                // participant.
                spanCount = 3
                return true
            }
            else -> {
                // With no MeetingContext, a refresh is requested instead, and spanCount keeps its
                // previous value.
                localUserRefreshMeeting?.clickRefresh()
                return false
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // While buttons are hidden, the end of every gesture (UP or CANCEL) triggers
        // hideCleanModeButton. The event is still passed to super, so the touch is not consumed.
        if (!currShowingButtons && (ev?.action == MotionEvent.ACTION_UP || ev?.action == MotionEvent.ACTION_CANCEL)) hideCleanModeButton()
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Set once by registerRefreshMeetingListener; each clickRefresh feeds the 5-second throttled
     * refresh stream.
     */
    interface UserRefreshMeeting {
        fun clickRefresh()
    }

}
