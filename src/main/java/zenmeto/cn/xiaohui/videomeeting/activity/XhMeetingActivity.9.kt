package zenmeto.cn.xiaohui.videomeeting.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.Keep
import com.blankj.utilcode.util.ScreenUtils
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.utils.addTo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.concurrent.TimeUnit
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingPhoneLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingScreenInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingChatStatus
import zenmeto.cn.xiaohui.videomeeting.bean.MeterialType
import zenmeto.cn.xiaohui.videomeeting.bean.event.DisplayingEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberListEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.Switch2LiveEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingProtocol
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.wdget.DragRelativeLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class XhMeetingActivity : BaseXhMvpActivity<XhMeetingProtocol.Presenter>(), XhMeetingProtocol.View {
    private var myCameraViewContent: View? = null
    private var isUserCloseCamera = false
    private var isCurrentRefresh = false
    private var statusBarHeight = 0

    private var restingAudioStatus: MeetingChatStatus? = null
    private var restingVideoStatus: MeetingChatStatus? = null


    private fun reportCurrentStatusToServer() {
        // Nothing is sent until both the audio and the video status are known. If either is still
        // null, the server gets no report.
        if (restingAudioStatus != null && restingVideoStatus != null) {
            var allowMicChatStr = false.toString()
            var micStatus = false.toString()
            restingAudioStatus?.let {
                // The mapping is DISABLE to not allowed and off, CLOSE to allowed but off, and
                // OPEN to allowed and on. Values go out as the strings "true" or "false".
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

    private fun addMyCameraContentView() {
        // indexOfChild returns -1 when the view is not yet a child, so the view is added only
        // once.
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
                // After 1.5 s the container is handed to the capture service on the main thread.
                // The timer is held in compositeDisposable, so disposing that cancels it.
                Observable.just(Unit).delay(1500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    MeetingService.getInstance().mediaCaptureService?.setMyCameraCaptureViewContainer(getMyCameraView())
                }.addTo(compositeDisposable)
            }
        }else{
            // The view is already attached, so it is only shown again and its margins are left as
            // they were.
            myCameraViewContent?.visibility = View.VISIBLE
        }
    }

    private fun changeCameraPlace() {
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
        val list = event.list

        //在会议室头部显示主持人的名字
        val host = list.find { it?.host == true }
        host?.let {
            findViewById<TextView>(R.id.tvMeetingHostName).text = it.nickName
        }

        // Roles are checked in order: host first, then limited audience, then participant.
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

        // isCurrentRefresh is a one-shot flag, so only the next member list ends the refresh
        // loading.
        if (isCurrentRefresh) {
            isCurrentRefresh = false
            hideSwitchLoading()
            val string = getString(R.string.meeting_refresh_successfull)
            showMessage(MessageEvent(1, string))


            // After a refresh, only the host posts a Switch2LiveEvent again for a displayed live
            // item. The id goes into userName.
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
        // This runs on every member list, not only after a refresh.
        recoveryTempChatData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onDisplayContent(event: DisplayingEvent) {
        LogUtils.i("xhmeeting", "onDisplayContent.....")
        closeWhiteboardEvent()
        val item = event.item
        displayContent(item)
    }

    private fun displayContent(item: Serializable) {
        // The history list is created on first use. If there is no MeetingContext, every step here
        // does nothing.
        if (MeetingContext.getInstanceOrNull()?.displayingDesktopInfoList == null) {
            MeetingContext.getInstanceOrNull()?.displayingDesktopInfoList = ArrayList<Serializable>()
        }
        // The item is recorded as the current material even when it matches none of the branches
        // below.
        MeetingContext.getInstanceOrNull()?.displayingMaterialInfo = item
        //是否禁止本人背景水印
        showWaterMark()
        if (item is DisplayingLiveInfo) {
            showSwitchLoading("正在切换到直播：\"${item.trueName}\"")
            displayLiveWindow(item)
        } else if (item is DisplayingDesktopInfo) {
            // Only desktops and space files enter the history.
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
            // The host sharing phone live only shows the local share panel. Other members play the
            // item according to its type.
            if (MeetingContext.getInstanceOrNull()?.isHost() == true) {
                goneAllMeterialPanelExcept(MeterialType.LIVE_SCREEN_SHARE)
                val linearLayout = findViewById<LinearLayout>(R.id.llSameScreen)
                linearLayout.visibility = View.VISIBLE
            } else {
                showSwitchLoading("正在切换到投屏：\"${item.title}\"")
                // For any other type, the loading is shown but nothing is displayed.
                if (item.type == 6) {
                    displayPhoneLiveInMainWindow(item)
                } else if (item.type == 98) {
                    displayLiveWindow(item.from, item.type)
                }
            }
        }
    }

    private fun addToHistoryList(item: Serializable) {
        if (MeetingContext.getInstanceOrNull()?.isHost() == true) {
            // The entry moves to the front, so the newest comes first with no duplicates, as
            // judged by equals. Non-hosts keep no history.
            if(MeetingContext.getInstanceOrNull()?.displayingDesktopInfoList?.contains(item) != true){
                MeetingContext.getInstanceOrNull()?.displayingDesktopInfoList?.add(0, item)
            }else{
                MeetingContext.getInstanceOrNull()?.displayingDesktopInfoList?.remove(item)
                MeetingContext.getInstanceOrNull()?.displayingDesktopInfoList?.add(0, item)
            }

        }
    }

    private fun removeFormHistoryList(id: String) {
        MeetingContext.getInstanceOrNull()?.displayingDesktopInfoList?.let {
            // Every desktop or file entry with this id is removed. Entries of other types are
            // kept.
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
}
