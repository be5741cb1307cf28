/*
 * Presenter for the meeting screen: it turns view requests into calls on the operator,
 * media-capture and share-material services held by the MeetingService singleton, and turns the
 * results back into view updates. Most calls are wrapped in an Rx Observable that runs on the io
 * scheduler, delivers on the main thread, and is registered in compositeDisposable. The services
 * are read fresh on every access and stay null until initMeeting's binder callback runs, so most
 * methods do nothing until then. The material on screen is tracked in
 * MeetingContext.displayingMaterialInfo, which the quit methods clear. Desktop grant-privilege
 * events wait in jsMap until sendDesktopGrantPrivilegeResult answers them.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.Log
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil
import com.lanvalor.xhcommonlib.utils.addTo
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.TimeUnit
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.utils.FileUtil
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.utils.XiaohuiException
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.XhMeetingException
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMediaCapture
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingBinder
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.base.manager.AudioModuleManager
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingPhoneLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingScreenInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopGrantPrivilegeEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QrCodeEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitFileShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitLiveEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneDropEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneHandupEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneJoinEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneKickedEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneLeaveEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.bean.event.VideoProgressEvent
import zenmeto.cn.xiaohui.videomeeting.repository.IMeetingBinderListener
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingRespository
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * view, context and compositeDisposable are not declared in this class, so they come from
 * BasePresenterImpl.
 */
class XhMeetingPresenter(view: XhMeetingProtocol.View) : BasePresenterImpl<XhMeetingProtocol.View>(view),
    XhMeetingProtocol.Presenter {

    /**
     * Keyed by desktop id. cacheDesktopGrantPrivilegeEvent fills it and
     * sendDesktopGrantPrivilegeResult drains it. A second event for the same id replaces the
     * first, so only the latest one gets an answer.
     */
    private val jsMap = HashMap<String, DesktopGrantPrivilegeEvent>()

    /**
     * Login and config loading wait for the binder callback, because the services are not
     * available before it. login and getMeetingConfig are started one after the other, and the
     * second does not wait for the first to finish.
     */
    override fun initMeeting(context: Context, loginRequest: LoginRequest) {
        MeetingService.getInstance().init(context,loginRequest,object : IMeetingBinderListener{
            override fun callback(iMeetingBinder: IMeetingBinder) {
                // The capture flags are applied before the operator check, so they take effect
                // even when login is skipped.
                iMeetingBinder.mediaCaptureService?.initAudioVideoFlag(loginRequest.microphone,loginRequest.openCamera)
                // Without an operator service neither login nor config is requested.
                iMeetingBinder.meetingOperatorService ?: return
                val loginRequestJson = JSONConstructor.builder()
                    .put("key",loginRequest.key)
                    .put("userName",loginRequest.userName)
                    .put("audience",loginRequest.audience)
                    .build()
                // Only key, userName and audience from the request go into the login JSON.
                login(loginRequestJson)
                getMeetingConfig()
            }
        })
    }
    override fun getMeetingConfig() {
        // The result is handled inside GetMeetingConfigCallback, not here.
        MeetingService.getInstance().meetingOperationService?.getMeetingConfig(GetMeetingConfigCallback())
    }
    override val mediaCaptureService: IMediaCapture?
        get() = MeetingService.getInstance().mediaCaptureService

    /**
     * Writes a screen-sized bitmap to an image file on the io thread, then opens a whiteboard from
     * that file. OpenWhiteboardCallback holds the observer, so the service's answer decides what
     * the view receives.
     */
    override fun openWhiteboard() {
        val meetingOperationService = this.meetingOperationService
        meetingOperationService?.let{
            Observable.unsafeCreate(ObservableSource<String> { observer ->
                val whiteBitmap = Bitmap.createBitmap(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), Bitmap.Config.RGB_565)
                val canvas = Canvas(whiteBitmap)
                // The canvas is filled with a single colour before it is saved.
                canvas.drawColor(-0x1)
                val whiteFile = FileUtil.createImageFile(context, "whiteboard")
                var fos: FileOutputStream? = null
                try {
                    fos = FileOutputStream(whiteFile)
                    // PNG is lossless, so the quality value 70 does not change the output.
                    whiteBitmap.compress(Bitmap.CompressFormat.PNG, 70, fos)
                    fos.flush()
                } catch (e: FileNotFoundException) {
                    // A failed write ends the stream with an error and the service is never
                    // called. The finally block still recycles the bitmap and closes the stream.
                    observer.onError(Throwable(e.message))
                    return@ObservableSource
                } catch (e: IOException) {
                    observer.onError(Throwable(e.message))
                    return@ObservableSource
                } finally {
                    // Recycling is safe here because the pixels have already been compressed into
                    // the file.
                    whiteBitmap.recycle()
                    fos?.close()
                }
                // Reached only after the file was written and flushed.
                meetingOperationService.openWhiteboard(whiteFile, OpenWhiteboardCallback(observer))
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                view.openWhiteboardSuccess(it)
            }, OpenWhiteboardErrorConsumer)
            .addTo(compositeDisposable)
        }

    }

    /**
     * The view is told only when the service emits true. A false result is dropped without notice.
     */
    override fun closeWhiteboard(instanceId: String) {
        val meetingOperationService = this.meetingOperationService
        meetingOperationService?.let {
            val disposable = Observable.unsafeCreate(ObservableSource<Boolean> { observer -> meetingOperationService.closeWhiteboard(instanceId, CloseWhiteboardCallback(observer)) })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (it)
                            view.closeWhiteboardSuccess()
                    }, CloseWhiteboardErrorConsumer)
            compositeDisposable.add(disposable)
        }

    }

    /**
     * The teamwork string from the service is passed to the view unchanged. Errors go to
     * GetWhiteboardTeamworkErrorConsumer.
     */
    override fun getWhiteboardTeamwork(instanceId: String) {
        val meetingOperationService = this.meetingOperationService
        meetingOperationService?.let{
            val disposable = Observable.unsafeCreate(ObservableSource<String> { observer -> meetingOperationService.getWhiteboardTeamWork(instanceId, GetWhiteboardTeamworkCallback(observer)) })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ whiteboardTeamwork -> view.getWhiteboardTeamworkSuccess(whiteboardTeamwork) }, GetWhiteboardTeamworkErrorConsumer)
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Re-read from MeetingService on each access and never cached, so it follows service
     * re-initialisation.
     */
    val meetingOperationService: IMeetingOperator?
        get() = MeetingService.getInstance().meetingOperationService

    val shareMaterialService: IShareMaterial?
        get() = MeetingService.getInstance().shareMaterialService

    override fun destroyMeeting(context: Context) {
        MeetingService.getInstance().destroyMeeting(context)
    }

    /**
     * Reports the current flag with false as the second argument. switchAudioFlag passes true
     * after a real toggle.
     */
    override fun getAudioFrag() {
        this.mediaCaptureService?.let {
            view.setAudioStatus(it.audioFlag, false)
        }
    }

    override fun getVideoFlag() {
        this.mediaCaptureService?.let {
            view.setVideoStatus(it.videoFlag, false)
        }
    }

    /**
     * The member info is serialised with toString and parsed back into a LiveSwitcherInfo by Gson.
     * The result is null when the service or the member is missing.
     */
    override fun getMe(userName: String) : LiveSwitcherInfo?{
        val memberInfo = this.meetingOperationService?.getMemberInfo(userName)
        if(memberInfo != null){
            val result = GsonUtil.gsonToBean<LiveSwitcherInfo>(memberInfo.toString(),LiveSwitcherInfo::class.java)
            return result
        }
        return null
    }

    /**
     * The view shows the new hand state before the request is sent. The service's flag is sent as
     * "stop", so it is called with the inverse of state. On failure the view is told which state
     * failed so it can roll back.
     */
    override fun handUp(state:Boolean) {
        // Runs before the service check, so the view shows the new state even when no request is
        // sent. The view is not rolled back in that case.
        view.setHandUpState(state)
        val meetingOperationService = this.meetingOperationService ?: return
        val disposable = Observable.unsafeCreate(ObservableSource<Boolean> { observer ->
            meetingOperationService.handup(!state,HandUpCallback(observer))
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                LogUtils.v(TAG,"handup success")
                // Only a successful raise starts the 30-second timer that hands control to
                // HandDownConsumer. Lowering the hand starts no timer.
                if (state) {
                    val handdownDisposable = Observable.timer(30,TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(HandDownConsumer)
                    // The timer disposable goes to MeetingService, not to this presenter's
                    // compositeDisposable.
                    MeetingService.getInstance().addHandDownDisposable(handdownDisposable)
                }

            },{
                // Any error reports the requested state, so the view can undo the change it made
                // optimistically.
                view.handUpFailed(state)
            })
        compositeDisposable.add(disposable)
    }

    /**
     * The camera container is re-attached only when a meeting context exists, the user is not an
     * audience member, and the view has a camera view. The live container is re-attached in every
     * case. The meeting info and timer are then reloaded.
     */
    override fun reloadMeetingInfoAndVideoView() {
        val meetingStateObject : MeetingContext? = MeetingContext.getInstanceOrNull()
        if(meetingStateObject != null && !meetingStateObject.isAudience() && view.getMyCameraView() != null){
            this.mediaCaptureService?.setMyCameraCaptureViewContainer(view.getMyCameraView())
        }
        //reload live view
        this.meetingOperationService?.setDirectPlayVideoContainer(view.getLiveView())

        reloadMeetingInfoAndTimer()
    }

    /**
     * The live view's tag is cleared before the view is handed back to the service.
     */
    override fun setDirectPlayVideoContainer() {
        view.getLiveView().tag = null
        this.meetingOperationService?.setDirectPlayVideoContainer(view.getLiveView())
    }


    /**
     * This method, reloadMeetingInfo and reloadMeetingInfoForRestartTimer fetch the same data
     * through reloadMeetingInfo(Consumer). They differ only in which view method receives it.
     */
    override fun reloadMeetingInfoAndTimer() {
        reloadMeetingInfo(Consumer{ meetingInfo ->
            view.reloadMeetingInfoAndTimer(meetingInfo)
        })
    }

    override fun reloadMeetingInfo() {
        reloadMeetingInfo(Consumer{ meetingInfo ->
            view.reloadMeetingInfo(meetingInfo)
        })
    }

    override fun reloadMeetingInfoForRestartTimer() {
        reloadMeetingInfo(Consumer{ meetingInfo ->
            view.restartTimer(meetingInfo)
        })
    }

    /**
     * Does nothing without a share-material service. Every error is logged, but a toast is shown
     * only for a XiaohuiException with a non-blank message.
     */
    fun reloadMeetingInfo(onNext :Consumer<MeetingInfo>){
        shareMaterialService?.let{
            val disposable = MeetingRespository.getSubjectObservable(it).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer(onNext::accept), Consumer {
                    val message = it.message
                    Log.e(XhMeetingPresenter.TAG, message, it)
                    if (it is XiaohuiException && StringUtils.isNotBlank(message)) {
                        view.showToastMsg(message!!)
                    }
                })
            compositeDisposable.add(disposable)

        }
    }

    /**
     * Uses the same subject observable as reloadMeetingInfo, but passes the result to
     * showSubjectInfo.
     */
    override fun getSubjectInfo() {
        shareMaterialService?.let{
            val disposable = MeetingRespository.getSubjectObservable(it)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.showSubjectInfo(it)
                },Consumer{
                    val message = it.message
                    Log.e(XhMeetingPresenter.TAG, message, it)
                    if (it is XiaohuiException && StringUtils.isNotBlank(message)) {
                        view.showToastMsg(message!!)
                    }
                })
            compositeDisposable.add(disposable)
        }
    }

    /**
     * The return value is CompositeDisposable.add's result: false when the composite is already
     * disposed, in which case the new subscription is disposed at once. On a login error the
     * subject info is still fetched, so the screen has something to show.
     */
    override fun login(loginRequest: JSONObject): Boolean {
        val disposable = Observable.unsafeCreate(  LoginObservableSource(this,loginRequest) )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( Consumer{
                    view.showMeetingInfoAndTimerAfterLogin(it)
                },Consumer{
                    getSubjectInfo()
                    Log.e(TAG, it.message, it)
                })
        return compositeDisposable.add(disposable)
    }

    override fun reset() {
    }

    override fun toggleCamera() {
        mediaCaptureService?.switchCamera(XhMeetingPresenterToggleCameraCallback())
    }


    override fun leaveMeetingAndFinish() {
        view.showLoading("")
        // Both outcomes dismiss the loading view and destroy the meeting. The error path also
        // shows the service message, or a fixed fallback when that message is null.
        MeetingService.getInstance().leaveMeetingPro(object : ICallback<String>{
            override fun onSuccess(code: Int, message: String?, data: String?) {
                view.dismissLoading()
                view.destroyMeeting()
                view.leaveSuccess()
            }

            override fun onError(errCode: Int, errMessage: String?) {
                view.showToastMsg(errMessage?:"未知错误")
                view.dismissLoading()
                view.destroyMeeting()
                view.leaveFailed()
            }
        })
    }

    override fun leaveMeeting() {
        // A null callback means the view gets no feedback on the result.
        MeetingService.getInstance().leaveMeetingPro(null)
    }

    override val meetingModeInfo: String
        get() = MeetingService.getInstance().meetingOperationService?.meetingMode ?: "SFU"

    override fun startScreenShare() {
        view.requestAndOpenScreenShare()
    }

    override fun stopScreenShare() {
        view.stopScreenShare()
    }

    /**
     * A null observable from MeetingService counts as a failure: no loading view is shown and the
     * meeting is destroyed right away. On success the view receives the code 3.
     */
    override fun endMeetingAndFinish() {
        val result = MeetingService.getInstance().endMeeting()
        if(result!=null){
            view.showLoading("")
            val disposable = result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.dismissLoading()
                    view.destroyMeeting()
                    view.endMeetingSuccess(3)
                },Consumer{
                    view.dismissLoading()
                    view.destroyMeeting()
                    view.endMeetingFail()
                })
            compositeDisposable.add(disposable)
        }else{
            view.destroyMeeting()
            view.endMeetingFail()
        }
    }

    /**
     * Same flow as endMeetingAndFinish, but it calls cancelMeeting and passes 4 to
     * endMeetingSuccess instead of 3.
     */
    override fun cancelMeetingAndFinish() {
        val result = MeetingService.getInstance().cancelMeeting()
        if(result!=null){
            view.showLoading("")
            val disposable = result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.dismissLoading()
                    view.destroyMeeting()
                    view.endMeetingSuccess(4)
                },Consumer{
                    view.dismissLoading()
                    view.destroyMeeting()
                    view.endMeetingFail()
                })
            compositeDisposable.add(disposable)
        }else{
            view.destroyMeeting()
            view.endMeetingFail()
        }
    }

    /**
     * Clears the panel only when the material on screen is a desktop with this id. Objects.equals
     * also accepts a null id on either side. Any other material is left alone.
     */
    override fun displayEmptyPanelIfQuitTopDesktop(desktopId: String) {
        val currentDisplayingMaterial = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo
        if(currentDisplayingMaterial is DisplayingDesktopInfo
            && Objects.equals(desktopId,currentDisplayingMaterial.id)){
            MeetingContext.getInstanceOrNull()?.displayingMaterialInfo = null
            view.goneDesktopContent()
            view.displayEmptyPanel()
        }
    }

    /**
     * Same check as the desktop variant, for screen shares.
     */
    override fun displayEmptyPanelIfQuitTopScreen(id: String) {
        val currentDisplayingMaterial = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo
        if(currentDisplayingMaterial is DisplayingScreenInfo
            && Objects.equals(id,currentDisplayingMaterial.id)){
            MeetingContext.getInstanceOrNull()?.displayingMaterialInfo = null
            view.goneScreenContent()
            view.displayEmptyPanel()
        }
    }

    /**
     * A general quit for desktop, live, phone-live and space-file material, matched by type and
     * id. Phone live hides the same live content as live. Screen shares are not handled here. For
     * example, with file "a" on screen, quitMaterialDisplay("a") hides the file, clears the
     * context and shows the empty panel, while quitMaterialDisplay("b") does nothing.
     */
    override fun quitMaterialDisplay(id: String) {
        val currentDisplayingMaterial = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo
        var needQuitDisplay = false
        if(currentDisplayingMaterial is DisplayingDesktopInfo
            && Objects.equals(id,currentDisplayingMaterial.id)){
            view.goneDesktopContent()
            needQuitDisplay = true
        } else if(currentDisplayingMaterial is DisplayingLiveInfo
            && Objects.equals(id,currentDisplayingMaterial.id)){
            view.goneLiveContent()
            needQuitDisplay = true
        } else if(currentDisplayingMaterial is DisplayingPhoneLiveInfo
            && Objects.equals(id,currentDisplayingMaterial.id)){
            view.goneLiveContent()
            needQuitDisplay = true
        }else if(currentDisplayingMaterial is DisplayingSpaceFileInfo
            && Objects.equals(id,currentDisplayingMaterial.id)){
            view.goneFileContent()
            needQuitDisplay = true
        }
        // The context is cleared only after a match, so a quit for material not on screen leaves
        // the current display in place.
        if(needQuitDisplay){
            MeetingContext.getInstanceOrNull()?.displayingMaterialInfo = null
            view.displayEmptyPanel()
        }
    }

    override fun displayEmptyPanelIfQuitTopLive(event: QuitLiveEvent) {
        val currentDisplayingMaterial = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo
        if(currentDisplayingMaterial is DisplayingLiveInfo
            && Objects.equals(event.id,currentDisplayingMaterial.id)){
            MeetingContext.getInstanceOrNull()?.displayingMaterialInfo = null
            view.goneLiveContent()
            view.displayEmptyPanel()
        }
    }


    /**
     * False as well when the share-material service is null.
     */
    override fun hasMaterialOpening(): Boolean = this.shareMaterialService?.openingShareMaterial != null

    override fun displayEmptyPanelIfQuitTopFile(event: QuitFileShareMaterialEvent) {
        val currentDisplayingMaterial = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo
        if(currentDisplayingMaterial is DisplayingSpaceFileInfo
            && Objects.equals(currentDisplayingMaterial.id , event.id)){
            MeetingContext.getInstanceOrNull()?.displayingMaterialInfo = null
            view.goneFileContent()
            view.displayEmptyPanel()
        }
    }

    /**
     * Unlike reloadMeetingInfo, any error with a non-blank message is shown as a toast, whatever
     * its type.
     */
    override fun displayLiveInMainWindow(liveSwitcherInfo: LiveSwitcherInfo) {
        val shareMaterialService: IShareMaterial? = this.shareMaterialService
        // The material service may be null here. DisplayLiveObservableSource receives it as it is.
        val disposable = Observable.unsafeCreate(DisplayLiveObservableSource(shareMaterialService,liveSwitcherInfo))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LiveSharedConsumer,
                Consumer{
                    val errorMessage = it.message
                    Log.e(TAG, errorMessage, it)
                    if (StringUtils.isNotBlank(errorMessage)) {
                        view.showToastMsg(errorMessage!!)
                    }
                })
        compositeDisposable.add(disposable)
    }

    /**
     * Only an XhMeetingException with code -1 and a non-blank message reaches the user. Other
     * errors are dropped without a log.
     */
    override fun switchAudioFlag() {
        this.mediaCaptureService?.let{ it ->
            val disposable = Observable.unsafeCreate(XhMeetingPresenterSwitchAudioFlagSource(this,it ))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer{
                    // true marks a change made by the user, in contrast to getAudioFrag.
                    view.setAudioStatus(it!!,true)
                },Consumer{
                    if(it is XhMeetingException && it.code == -1 && StringUtils.isNotBlank(it.errMessage))
                        view.showToastMsg(it.errMessage!!)
                })
            compositeDisposable.add(disposable)
        }
    }

    override fun switchVideoFlag() {
        this.mediaCaptureService?.let{
            val disposable = Observable.unsafeCreate(XhMeetingPresenterSwitchVideoFlagSource( this, it ))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer{
                    view.setVideoStatus(it!!,true)
                },Consumer{
                    // An error message containing the CameraCapturer text is treated as fatal. The
                    // user sees a fixed resource string, the MeetingService context is cleared and
                    // the activity closes. Every other code -1 error only shows its own message.
                    if(it is XhMeetingException && it.code == -1 && StringUtils.isNotBlank(it.errMessage)){
                        if(it.errMessage!!.contains("CameraCapturer must be initialized before")){
                            view.showToastMsg(context.getString(R.string.meeting_info_error))
                            MeetingService.getInstance().clearContext()
                            view.finishActivity()
                        }else{
                            view.showToastMsg(it.errMessage!!)
                        }
                    }
                    // Every error is logged, including the ones that are not shown.
                    Log.e(TAG, it.message, it)
                })
            compositeDisposable.add(disposable)
        }

    }

    /**
     * Join, leave, kick and drop events all just refresh the member count.
     */
    override fun someoneJoined(event: SomeoneJoinEvent) {
        reloadMembersSize()
    }

    override fun getMeetingFiles(meetingId: String?) {
        // Returns early when either the share-material service or meetingId is null. Errors are
        // only logged.
        val service = shareMaterialService ?: return
        if (meetingId == null) {
            return
        }
        val disposable = Observable.unsafeCreate(ObservableSource<String> { observer -> service.getMyShareFileList(GetWhiteboardTeamworkCallback(observer)) })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { view.showMeetingFiles(it) }, Consumer { LogUtils.e(TAG, it) })
        compositeDisposable.add(disposable)
    }

    /**
     * Does nothing when the operator service or its meetingMembers is null. The count is computed
     * in XhMeetingPresenterReloadMembersSizeSource.
     */
    override fun reloadMembersSize() {
        this.meetingOperationService?.let { it.meetingMembers }?.let {
            val disposable = Observable.unsafeCreate(XhMeetingPresenterReloadMembersSizeSource<Int>(it))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer{
                    view.showMemberListSize(it!!)
                },XhMeetingPresenterReloadMembersSizeErrorLogger)
            compositeDisposable.add(disposable)
        }
    }

    override fun setDirectPlayUserName(userName: String, type: Int) {
        this.meetingOperationService?.let{
            it.setDirectPlayUserName(userName,type)
        }
    }

    override fun someoneLeave(event: SomeoneLeaveEvent) {
        reloadMembersSize()
    }

    override fun someoneKicked(event: SomeoneKickedEvent) {
        reloadMembersSize()
    }

    override fun someoneDrop(event: SomeoneDropEvent) {
        reloadMembersSize()
    }

    override fun findHandupMemberForToast(event: SomeoneHandupEvent) {
        val someoneHandupData = event.someoneHandupData
        // Lowered hands produce no toast. Only a raise triggers the member lookup.
        if(!someoneHandupData.handup)return
        this.meetingOperationService?.let {
            FindHandupMemberObservableSource(
                it,
                this,
                someoneHandupData
            )
        }
            ?.let {
                Observable.unsafeCreate(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        // Only the first element of the emitted pair is shown.
                        view.showMessageOfSomeoneHandUp(it.first)
                    },FindHandupErrorConsumer)
        }
    }

    /**
     * Runs on ThreadExecutorUtil's fixed pool instead of Rx, so there is no subscription to
     * dispose. Nothing runs without an operator service.
     */
    override fun onPositionChanged(id: String, action: Int, playState: Boolean, currentTime: Double) {
        this.meetingOperationService?.let { SetVideoProgressRunnable(it,id,action,playState,currentTime) }?.let {
            ThreadExecutorUtil.getInstance().fixedPool.execute(it)
        }
    }

    /**
     * Resumes the displayed file at its stored currentPosition with playing set to true. Does
     * nothing when the material on screen is not a space file.
     */
    override fun startPlayVideoFileByMatchOrientation() {
        val fileInfo = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo ?: return
        setVideoProgress(fileInfo.currentPosition, true)
    }

    /**
     * Handed to the player the way the server's videoEvent is: through a VideoProgressEvent for
     * the displayed file, which the meeting screen applies.
     */
    override fun setVideoProgress(currentPosition: Long?, playing: Boolean?) {
        val fileInfo = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo ?: return
        EventBus.getDefault().post(VideoProgressEvent().apply {
            id = fileInfo.id
            action = 1
            // A null position becomes 0. The value is divided by 1000 as a float, so 90500 gives
            // 90.5. A null playing flag counts as false.
            currentTime = (currentPosition ?: 0L) / 1000f
            playState = playing == true
        })
    }

    /**
     * Reads id and success from the JSON data. A missing success reads as false. The cached event
     * for that id supplies from, id and messageId for the reply.
     */
    override fun sendDesktopGrantPrivilegeResult(data: String) {
        val shareMaterialService  =  this.shareMaterialService
        val result = JSONConstructor.builder(data).build()
        val desktopId = result.optString("id")
        val success = result.optBoolean("success")
        jsMap[desktopId]?.let {
            shareMaterialService?.sendDesktopGrantPrivilegeResult(it.from, it.id, it.messageId, success)
            // The entry is removed even when the share-material service is null and nothing was
            // sent. A repeated result for the same id therefore sends nothing.
            jsMap.remove(desktopId)
        }
    }

    override fun cacheDesktopGrantPrivilegeEvent(desktopId: String, desktopGrantPrivilegeEvent: DesktopGrantPrivilegeEvent) {
        jsMap[desktopId] = desktopGrantPrivilegeEvent
    }

    /**
     * Success is ignored. On error the service message is shown, or a fixed fallback when it is
     * empty.
     */
    override fun openOrcloseShareQr(isOpen: Boolean) {
        this.shareMaterialService?.openShareQrcode(isOpen, object : ICallback<String> {
            override fun onSuccess(code: Int, message: String?, data: String?) {
            }

            override fun onError(errCode: Int, errMessage: String?) {
                view.showToastMsg(if (TextUtils.isEmpty(errMessage)) "未知错误" else errMessage!!)
            }
        })
    }

    override fun refreshShareQr() {
        this.shareMaterialService?.getShareQrcode(object : ICallback<String> {
            // The QR data is parsed into a QrCodeEvent and posted on the default EventBus, not
            // passed to the view. Any exception during parsing or posting shows a fixed message
            // instead.
            override fun onSuccess(code: Int, message: String?, data: String?) {
                try {
                    val event = GsonUtil.gsonToBean(data, QrCodeEvent::class.java)
                    EventBus.getDefault().post(event)
                } catch (e: Exception) {
                    view.showToastMsg("格式错误")
                }

            }

            override fun onError(errCode: Int, errMessage: String?) {
                view.showToastMsg(if (TextUtils.isEmpty(errMessage)) "未知错误" else errMessage!!)
            }
        })
    }

    override val audioModuleManager: AudioModuleManager?
        get() = MeetingService.getInstance().audioModuleManager

    override fun getDiscussList(callback: ICallback<String>) {
        // When the operator service is null, the callback is never invoked.
        meetingOperationService?.getChatHistory(callback)
    }

    companion object {
        const val TAG = "XhMeetingPresenter"
    }

}
