/*
 * Declares the MVP contract for the meeting screen. Presenter holds the actions: login and meeting
 * setup, media flags, sharing, whiteboard and member events. View holds the calls that put their
 * results on screen. Since most actions return Unit, results come back through View methods or
 * through an ICallback passed in. Presenter also exposes the nullable audio module manager and
 * media capture service.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import android.content.Context
import android.view.ViewGroup
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMediaCapture
import zenmeto.cn.xiaohui.videomeeting.base.manager.AudioModuleManager
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingScreenInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.AllMutedEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopGrantPrivilegeEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MyHandDownEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitFileShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitLiveEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneDropEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneHandupEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneJoinEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneKickedEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneLeaveEvent
import org.json.JSONException
import org.json.JSONObject

/**
 * Groups the two sides so that one screen's presenter and view are declared together.
 */
interface XhMeetingProtocol {

    /**
     * Most methods here return Unit; login, hasMaterialOpening and getMe are the ones that return
     * a value directly.
     */
    interface Presenter: BasePresenter {
        /**
         * 本地登录
         */
        fun login(loginRequest: JSONObject): Boolean

        /**
         * 初始化会议
         */
        fun initMeeting(context: Context, loginRequest: LoginRequest)

        /**
         * Name kept as declared; it returns nothing, so any audio flag it reads must reach the
         * screen another way, such as View.setAudioStatus.
         */
        fun getAudioFrag()

        /**
         * 获取本地视频标识
         */
        fun getVideoFlag()

        /**
         * 切换摄像头
         */
        fun toggleCamera()

        /**
         * 切换主讲人
         */
        fun setDirectPlayUserName(userName: String, type: Int)

        /**
         * Unlike setDirectPlayUserName, it takes no user or type, so the container it sets is not
         * chosen by the caller.
         */
        fun setDirectPlayVideoContainer()


        /**
         * 刷新分享二维码
         */
        fun refreshShareQr()

        /**
         * 分享二维码开关
         */
        fun openOrcloseShareQr(isOpen: Boolean)



        /**
         * 重新加载会议信息
         */
        fun reloadMeetingInfoForRestartTimer()

        /**
         * 重新加载会议信息
         */
        fun reloadMeetingInfoAndVideoView()

        /*
         * 获取会议详情
         */
        fun reloadMeetingInfoAndTimer()

        /*
         * 获取会议详情
         */
        fun reloadMeetingInfo()

        /**
         * Asks for the files of the meeting (none without a meeting id); the view gets them.
         */
        fun getMeetingFiles(meetingId: String?)

        /**
         * Returns Unit; any config it loads is not handed back to the caller.
         */
        fun getMeetingConfig()

        /*
           *得到会议信息
        */
        val meetingModeInfo: String

        /**
         * Nullable, so callers must handle a presenter that has no audio module manager.
         */
        val audioModuleManager: AudioModuleManager?

        fun reloadMembersSize()


        /* 结束会议 */
        fun endMeetingAndFinish()

        /**
         * 结束会议
         */
        fun cancelMeetingAndFinish()

        /**
         * 离开会议
         */
        fun leaveMeeting()

        /**
         * 离开会议
         */
        fun leaveMeetingAndFinish()

        /**
         * 销毁会议
         */
        fun destroyMeeting(context: Context)



        /**
         * 是否存在文件分享
         */
        fun hasMaterialOpening(): Boolean

        /**
         * The list arrives as a String in the callback's onSuccess data, or as an error code and
         * message in onError.
         */
        fun getDiscussList(callback: ICallback<String>)

        /**
         * Nullable, while the switch sources in this package need a non-null IMediaCapture, so
         * check it before building one.
         */
        val mediaCaptureService: IMediaCapture?

        fun getMe(userName: String): LiveSwitcherInfo?



        /*关闭麦克风*/
        fun switchAudioFlag()

        /*关闭摄像头*/
        fun switchVideoFlag()



        /*收到有人举手的消息，展示在画面上*/
        fun findHandupMemberForToast(event: SomeoneHandupEvent)



        /**
         * View.showSubjectInfo is the view call that takes a MeetingInfo for the subject.
         */
        fun getSubjectInfo()

        /**
         * View has requestAndOpenScreenShare and stopScreenShare for the screen side of sharing.
         */
        fun startScreenShare()

        /**
         * Takes no id, unlike the other quit and close calls here.
         */
        fun stopScreenShare()



        /**
         * 开白板
         */
        fun openWhiteboard()

        /**
         * 关闭白板
         */
        fun closeWhiteboard(instanceId: String)

        /**
         * Takes the same whiteboard instance id as closeWhiteboard;
         * View.getWhiteboardTeamworkSuccess takes a teamwork result as a string.
         */
        fun getWhiteboardTeamwork(instanceId: String)


        /**
         * 观看直播
         */
        fun displayLiveInMainWindow(liveSwitcherInfo: LiveSwitcherInfo)


        /*点击了视频或音频播放界面*/
        fun onPositionChanged(id: String, action: Int, playState: Boolean, currentTime: Double)

        /** Plays the displayed file from where it stands. */
        fun startPlayVideoFileByMatchOrientation()

        /** Moves the displayed file's player to the position (ms) and plays or pauses it. */
        fun setVideoProgress(currentPosition: Long?, playing: Boolean?)

        /**
         * The grant result goes out as a raw string; grant events are stored through
         * cacheDesktopGrantPrivilegeEvent together with a desktop id.
         */
        fun sendDesktopGrantPrivilegeResult(data: String)

        /**
         * The screen variant takes a plain id, while the file and live variants take the quit
         * event itself.
         */
        fun displayEmptyPanelIfQuitTopScreen(id: String)

        /**
         * Receives the whole QuitFileShareMaterialEvent rather than an id.
         */
        fun displayEmptyPanelIfQuitTopFile(event: QuitFileShareMaterialEvent)

        /**
         * Receives the whole QuitLiveEvent rather than an id.
         */
        fun displayEmptyPanelIfQuitTopLive(event: QuitLiveEvent)

        /**
         * The desktop variant takes the desktop id as a string.
         */
        fun displayEmptyPanelIfQuitTopDesktop(desktopId: String)

        /**
         * Only an id is passed, with no kind of material, so the screen, file, live or desktop
         * case is not given by the caller.
         */
        fun quitMaterialDisplay(id: String)



        /**
         * 缓存桌面共享服务抛出的消息
         * @param desktopGrantPrivilegeEvent 要缓存的消息
         */
        fun cacheDesktopGrantPrivilegeEvent(desktopId: String, desktopGrantPrivilegeEvent: DesktopGrantPrivilegeEvent)


        /**
         * The state is a Boolean, so there are exactly two hand states to request;
         * View.setHandUpState and handUpFailed take Booleans as well.
         */
        fun handUp(state: Boolean)

        /**
         * Each member event arrives as its own event type.
         */
        fun someoneDrop(event: SomeoneDropEvent)

        /**
         * Receives the whole SomeoneJoinEvent.
         */
        fun someoneJoined(event: SomeoneJoinEvent)

        /**
         * Receives the whole SomeoneKickedEvent.
         */
        fun someoneKicked(event: SomeoneKickedEvent)

        /**
         * Receives the whole SomeoneLeaveEvent.
         */
        fun someoneLeave(event: SomeoneLeaveEvent)

    }


    /**
     * Every method here returns Unit except getMyCameraView and getLiveView, which hand ViewGroups
     * back to the presenter.
     */
    interface View : BaseView {

        /**
         * Takes a non-null MeetingInfo, the same type as the timer variants below, so a null
         * result must be screened out before calling.
         */
        fun reloadMeetingInfo(meetingInfo: MeetingInfo)



        /**
         * 重新加载该会议
         */
        fun reloadMeetingInfoAndTimer(meetingInfo: MeetingInfo)

        /**
         * Gets the full MeetingInfo, not just a time.
         */
        fun restartTimer(meetingInfo: MeetingInfo)

        /**
         * Takes the same MeetingInfo type as the reload calls.
         */
        fun showMeetingInfoAndTimerAfterLogin(meetingInfo: MeetingInfo)


        /**
         * This overload also gets a status as an Int; the overload below takes nothing.
         */
        fun endMeetingSuccess(currentStatus: Int)

        /**
         * For callers with no status to pass.
         */
        fun endMeetingSuccess()

        /**
         * 关于结束会议失败
         */
        fun endMeetingFail()

        /**
         * 展示直播画面(主画面)
         */
        fun displayLiveWindow(item: DisplayingLiveInfo)

        /**
         * 离开会议失败
         */
        fun leaveFailed()

        /**
         * 销毁会议
         */
        fun destroyMeeting()

        /**
         * 设置handup状态
         */
        fun setHandUpState(state: Boolean)

        /**
         * 离开成功
         */
        fun leaveSuccess()

        /**
         * 获取myCameraView
         */
        fun getMyCameraView(): ViewGroup?

        /**
         * 获取liveView
         */
        fun getLiveView(): ViewGroup

        /**
         * The failure is a Boolean, so no error code or message reaches the view.
         */
        fun handUpFailed(handUpFailed: Boolean)


        /**
         * Takes a LiveSwitcherInfo, the same type Presenter.getMe returns.
         */
        fun showMessageOfSomeoneHandUp(liveSwitcherInfo: LiveSwitcherInfo)

        /**
         * Receives the whole AllMutedEvent.
         */
        fun onAllMuted(allMutedEvent: AllMutedEvent)




        /**
         * 显示会议信息
         */
        fun showSubjectInfo(subjectInfo: MeetingInfo)

        /**
         * 请求和开启共享
         */
        fun requestAndOpenScreenShare()

        /**
         * Has the same name as Presenter.stopScreenShare, but this one is the view side.
         */
        fun stopScreenShare()

        /**
         * 设置麦克风的可用性
         */
        fun setAudioStatus(available: Boolean, needToast: Boolean)

        /**
         * 设置摄像头的状态
         */
        fun setVideoStatus(available: Boolean, needToast: Boolean)

        /**
         * Receives the raw MessageEvent.
         */
        fun showMessage(event: MessageEvent)


        /**
         * 主持人批量举手下手
         */
        fun setHandUpDown()

        /**
         * 成员离开举手
         */
        fun setMyHandDown(event: MyHandDownEvent)

        /**
         * The count is a non-null Int, while the members-size source in this package emits Int?,
         * so a null size must be handled before this call.
         */
        fun showMemberListSize(count: Int)

        /**
         * The meeting's files, as the server lists them.
         */
        fun showMeetingFiles(files: String)

        /**
         * 开白板成功
         */
        fun openWhiteboardSuccess(createData: String)

        /**
         * 显示白板页面
         */
        @Throws(JSONException::class)
        fun getWhiteboardTeamworkSuccess(whiteboardTeamwork:String)

        /**
         * Takes no data, unlike openWhiteboardSuccess, which gets the create result as a string.
         */
        fun closeWhiteboardSuccess()

        /**
         * 展示屏幕共享
         */
        fun displayScreenInMainWindow(scrennInfo: DisplayingScreenInfo?)

        /**
         * 新开桌面共享
         */
        fun displayDesktopInMainWindow(desktopInfo: DisplayingDesktopInfo?)

        /**
         * 展示文件共享
         */
        fun displayFileInMainWindow(spaceFileInfo: DisplayingSpaceFileInfo?)

        /**
         * 展示空窗口
         */
        fun displayEmptyPanel()

        /**
         * 销毁屏幕共享UI
         */
        fun goneScreenContent()

        /**
         * 销毁桌面共享UI
         */
        fun goneDesktopContent()

        /**
         * 销毁直播UI
         */
        fun goneLiveContent()

        /**
         * 销毁文档UI
         */
        fun goneFileContent()

    }
}
