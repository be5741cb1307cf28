package zenmeto.cn.xiaohui.videomeeting.activity

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.projection.MediaProjectionManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderBigView
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingTemporaryChatBean
import zenmeto.cn.xiaohui.videomeeting.bean.event.NeedReconnectMeeting
import zenmeto.cn.xiaohui.videomeeting.bean.event.QrCodeEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QrCodeQuitEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.WhiteboardAllEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.dialog.QrCodeShareDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.TempChatDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingProtocol
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.wdget.MeetingWebView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class XhMeetingActivity : BaseXhMvpActivity<XhMeetingProtocol.Presenter>(), XhMeetingProtocol.View {

    var createWhiteboardData: String? = null
    private var isCurrentRefresh = false
    var loginRequest: LoginRequest? = null
    private var mediaFile: DisplayingSpaceFileInfo? = null
    private var playUrl: String? = null
    private var wv4Desktop: MeetingWebView? = null

    private var tempChatDialog: TempChatDialog = TempChatDialog.newInstance()


    private fun refreshMeeting(isNeedShow:Boolean){
        showSwitchLoading("正在刷新")
        playUrl = ""
        wv4Desktop?.loadUrl("")
        wv4Desktop?.clearCache(true)
        closeWhiteboardClearCatch()
        // Read before reset so that the empty panel and the cleared state match the current
        // material. It is read again once reset completes.
        mediaFile = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo
        val flLiveContent = findViewById<VideoRenderBigView>(R.id.flLiveContent)
        flLiveContent.tag = null
        updateAndSaveSomeInfo()
        isCurrentRefresh = true
        displayEmptyPanel()
        val meetingOperationService = MeetingService.getInstance().getMeetingOperationService()
        meetingOperationService?.reset(object:EmptyObserver<Int>(){
            override fun onComplete() {
                super.onComplete()
                meetingIsAlive = true
                createWhiteboardData = ""
                val meeting = MeetingContext.getInstanceOrNull()
                val someBodyName = meeting?.hostWrapper?.fullName
                tvMeetingConnecting.visibility = View.VISIBLE
                setMeetingName()
                // Re-read after reset, because the displayed material may have changed.
                mediaFile = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo
                getPlayerService().setDisplayEmptyWrapper(hostEmptyWrapper)
                if (mediaFile==null) {
                    val isHost = MeetingContext.getInstanceOrNull()?.isHost ?: false
                    // With no context, isHost falls back to false, so the host branch is not
                    // taken.
                    val iAmDisplay = MeetingContext.getInstanceOrNull()?.iAmDisplay ?: true
                    if (isHost && iAmDisplay) {
                        emptyHost(someBodyName)
                    }else{
                        // When called from a reconnect, isNeedShow is false. A non-host then gets
                        // no empty panel and no file list fetch.
                        if (isNeedShow){
                            emptyNotHost(someBodyName)
                        }

                    }
                    closeWhiteboardClearCatch()
                }else{
                    getPlayerService().setLoadedStreamCallback(meetingResetListener)
                    val fileType = MeetingContext.getInstanceOrNull()?.getString(MeetingContext.KEY_FILE_TYPE)
                    // A missing file type counts as 3, and a non-numeric value throws. Only type 3
                    // passes the file path to responseMediaReq.
                    val number = fileType?.toInt()?:3
                    if (number==3) {
                        getPlayerService().responseMediaReq(mediaFile?.filePath)
                        tvMeetingConnecting.visibility = View.VISIBLE
                    }else{
                        getPlayerService().responseMediaReq(null)
                    }
                }
                if (isNeedShow){
                    // The file list is fetched only once, while meetingFileList is still null.
                    if (meetingFileList==null){
                        presenter?.getMeetingFiles(MeetingContext.getInstanceOrNull()?.meetingId)
                    }

                    updateMeetingInfo(MeetingContext.getInstanceOrNull()?.getBoolean( MeetingContext.KEY_SHOW_MEMBER_COUNT) == true)
                }
            }

            // Only logs through super. The loading overlay still disappears through its 2-second
            // timer.
            override fun onError(ex: Throwable) {
                super.onError(ex)
            }
        })
    }

    fun uploadRefreshMeetingAndLogin(){
        var meetingOperationService = MeetingService.getInstance().getMeetingOperationService()
        meetingOperationService?.uploadRefreshMeeting()
        // Null fields of loginRequest are put into the JSON unchanged.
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
        findViewById<ConstraintLayout>(R.id.clLoading)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivLoading)?.let {
            it.setImageResource(R.drawable.common_header_loading_animation)
            (it.drawable as? AnimationDrawable)?.start()
        }
        findViewById<TextView>(R.id.tvLoadingInfo).text = loadingInfo
        // The overlay always hides itself 2 seconds after it is shown, whether or not the refresh
        // it covers has finished or failed.
        hideSwitchLoading()
    }

    /**
     * 隐藏切换loading
     */
    fun hideSwitchLoading() {
        // The delay runs on the io scheduler and the hide runs on the main thread; adding it to
        // compositeDisposable lets it be disposed with the other subscriptions.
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
        val callback = OpenScreenShareCallback()
        (presenter as? XhMeetingPresenter)?.let {
            it.mediaCaptureService?.openScreenShare(data, callback)
        }
    }

    /**
     * 关闭屏幕分享
     */
    fun closeScreenShare() {
        val callback = CloseScreenShareCallback()
        (presenter as? XhMeetingPresenter)?.mediaCaptureService?.closeScreenShare(callback)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 257 goes to the chat dialog whatever the result code is. 1 must match the request code
        // in requestAndOpenScreenShare, and sharing starts only on RESULT_OK with non-null data.
        if (requestCode==257){
            tempChatDialog.onActivityResult(requestCode, resultCode, data)
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            openScreenShare(data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the poster never runs this handler
     * inline.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onSomeoneChat(temporaryChatBean: MeetingTemporaryChatBean){
        tempChatDialog.someoneChat(temporaryChatBean, tempChatDialog.isVisible)
    }

    private var qrShareDialog: QrCodeShareDialog? = null
    private var qrCodeEvent:QrCodeEvent?=null
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun quitQrCodeEvent(event: QrCodeQuitEvent){
        qrCodeEvent = null
        if (isBackground()){
            // While in the background the dismissal is not done now. It is stored as code 2 so
            // onStart dismisses the dialog once the app is visible again.
            qrCodeEvent = QrCodeEvent("",2)
        }else{
            qrShareDialog?.dismiss()
        }


    }

    override fun onStart() {
        super.onStart()
        if (!isBackground()){
            if (qrCodeEvent!=null){
                // Code 1 shows the stored QR dialog and code 2 dismisses it. Other codes do
                // nothing.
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
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses = activityManager.runningAppProcesses
        for (appProcess in appProcesses) {
            if (appProcess.processName == packageName) {
                // Only IMPORTANCE_SERVICE and IMPORTANCE_BACKGROUND count as background. If this
                // package's process is not listed, the result is false.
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
        refreshMeeting(false)
    }
    /*
    receive to  draw something
     */
    private val drawingCatchList = ArrayList<JSONObject>()
    private var whiteboardShareEvent:WhiteboardAllEvent? =  null
    private var realLoadFinish = false
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun whiteboardAllEvent(whiteboardAllEvent: WhiteboardAllEvent) {
        // The instance id is captured from data.id only while the whiteboard is not open, and this
        // happens even for events without a type.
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
        // Events without a type stop here, after the instance id has been captured.
        if (!allWhiteboardData.has("type"))return
        when (allWhiteboardData.optString("type")) {
            "whiteboardClear", "whiteboardDrawing" -> {
                if (realLoadFinish) {
                    val strTemp: String = allWhiteboardData.toString()
                    var aa = System.currentTimeMillis()
                    // Turns quoted nested JSON back into objects, e.g. "d":"{\"x\":1}" becomes
                    // "d":{\"x\":1}. Any string value that itself contains "{ or }" is rewritten
                    // too.
                    val strNew = strTemp.replace("\"{", "{").replace("}\"", "}")
                    LogUtils.d("xhmeeting","replaceEnd 2 : ${System.currentTimeMillis()-aa}")
                    signalHandler(strNew)
                } else {
                    // Drawing and clear events that arrive before realLoadFinish are buffered in
                    // arrival order rather than dropped.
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
                    // A whiteboardSet received before the page is ready goes to the front of the
                    // buffer, so it replays before any buffered drawing or clear events.
                    drawingCatchList.add(0,allWhiteboardData)
                }
            }
            "whiteboardTeamWork"->{
                // With no known instance id, an empty string is sent.
                presenter.getWhiteboardTeamwork(MeetingContext.getInstanceOrNull()?.whiteboardInstanceId?:"")
            }
            else -> {
                // Any unrecognised type closes the whiteboard and clears its cache.
                closeWhiteboardClearCatch()
                if (findViewById<LinearLayout>(R.id.llHostEmpty).visibility==View.VISIBLE||findViewById<ConstraintLayout>(R.id.llMeetingInfo).visibility==View.VISIBLE){
                    hideWaterMark()
                }
            }
        }
    }

    override fun openWhiteboardSuccess(createData: String) {
        createWhiteboardData = createData
        showWhiteboard(false)
    }
}
