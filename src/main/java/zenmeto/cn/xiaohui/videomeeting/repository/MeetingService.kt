/*
 * Keeps one process-wide meeting session. It binds to the meeting service, routes incoming action
 * messages to processors, and wraps the leave, end, cancel and per-participant requests. init sets
 * the init flag and starts an asynchronous bind. The binder arrives later in MeetingServicesCall,
 * which stores it, notifies the caller and registers a logout hook, so every service getter
 * returns null until then. Leave, end, cancel, kick and logout all end in clearContext, which
 * resets the flag so init can run again, posts the exit event and resets shared meeting state.
 */
package zenmeto.cn.xiaohui.videomeeting.repository

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.lanvalor.xhcommonlib.utils.Log
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.concurrent.atomic.AtomicBoolean

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.model.AbstractLogoutListener
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.videomeeting.base.VideoMeetingManager
import zenmeto.cn.xiaohui.videomeeting.base.impl.MeetingServiceImpl
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMediaCapture
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingBinder
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingListener
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.base.manager.AudioModuleManager
import zenmeto.cn.xiaohui.videomeeting.base.manager.NetworkManager
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest
import zenmeto.cn.xiaohui.videomeeting.bean.event.LeaveOrEndMeetingSuccEvent
import zenmeto.cn.xiaohui.videomeeting.common.HandupHolder
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor.ActionProcessorFactory

import org.json.JSONException
import org.json.JSONObject

/**
 * 服务连接访问类。
 * 使用此类连接上service后，开始使用服务以及进行离开、结束、取消会议处理；例如会议控制等。
 * 在线程执行中，可以适当使用IO线程、计算线程方法等；另外如果使用了IO、计算线程的方法，则可以在进行回调或进行rx订阅处理时候，
 * 指定一个新的UI线程执行动作；
 * 注意：
 * 如果使用IO读取、写入操作使用UI等，则修改UI操作需要UI线程操作。
 */
class MeetingService private constructor() {
    /**
     * Guards init: only init's compare-and-set turns it true, and only clearContext turns it back
     * to false.
     */
    private val inited = AtomicBoolean(false)
    /**
     * Holds the auto hand-down tasks added through addHandDownDisposable. clearContext calls
     * clear, which disposes the tasks but leaves the container usable for the next session.
     */
    private val handAutoDownCompositeDisposable = CompositeDisposable()
    /**
     * Created anew by each successful init and handed to the bind call as its result callback.
     */
    var meetingServicesCall: MeetingServicesCall? = null
    /**
     * Written only when the bind succeeds; clearContext leaves it as it is.
     */
    var iMeetingBinder: IMeetingBinder? = null
    /**
     * Collects the subscriptions that action processors return from onMessage.
     */
    val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * The JVM initializes this nested object on first access, so the single instance is built
     * lazily and only once.
     */
    private object HOLDER {
        val service = MeetingService()
    }

    /**
     * Only the call that wins the compare-and-set returns true and binds. A repeat call before
     * clearContext just logs and returns false. Example: init, init gives true, false; init,
     * leave, init gives true, true.
     */
    fun init(context: Context, loginRequest: LoginRequest, iMeetingBinderListener: IMeetingBinderListener): Boolean {
        if (this.inited.compareAndSet(false, true)) {
            // Clears the static exit flag before the new session starts.
            LeaveOrEndMeetingSuccEvent.exited = false
            MeetingContext.initInstance(loginRequest)
            this.meetingServicesCall = MeetingServicesCall(iMeetingBinderListener)
            VideoMeetingManager.bindMeetingService(context, object : IMeetingListener {
                override fun onMessage(
                    actionCode: Int,
                    data: JSONObject?,
                    extras: MutableMap<Any?, Any?>?
                ) {
                    // An action code with no processor yields null here, so that message is only
                    // logged.
                    val actionProcessor = ActionProcessorFactory.getActionProcessor(actionCode)
                    Log.e(
                        TAG,
                        "actionCode:" + actionCode + " data:" + data + " extras:" + extras
                    )
                    // If the processor returns a subscription, it is kept in compositeDisposable.
                    actionProcessor?.process(data, extras)?.apply { compositeDisposable.add(this) }
                }
            }, this.meetingServicesCall)
            return true
        }
        Log.e(TAG, "meeting service had inited")
        return false
    }

    /**
     * Removes any listener under the same tag before adding one, so repeated bind successes still
     * leave a single listener with this tag.
     */
    private fun addLogoutListener() {
        LogUtils.d("--->", "add logoutListener.")
        UserService.getInstance().removeLogoutListener("logout_tag_meeting")
        UserService.getInstance().addLogoutListener(object : AbstractLogoutListener("logout_tag_meeting") {
            override fun callback() {
                LogUtils.d("--->", "logoutListener called.")
                // On logout, marks the shared context as logged out with the camera off, then
                // leaves with ignored callbacks; leaveMeetingPro clears the context in every
                // outcome.
                MeetingContext.logout = true
                MeetingContext.currentUsingCamera = false

                //挂断
                leaveMeetingPro(object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {

                    }

                    override fun onError(errCode: Int, errMessage: String?) {

                    }

                })

            }
        })
    }

    fun isInit(): Boolean {
        return this.inited.get()
    }

    /**
     * 离开会议；完成后在主线程清理会议上下文并回调。
     */
    fun leaveMeetingPro(callBack: ICallback<String>?) {
        // On success and on error, the context is cleared before the caller is notified, and both
        // steps run on the main looper, so the caller already sees reset state. Without a binder,
        // the context is cleared on the caller's thread and error code -1 is reported.
        val meetingOperationService: IMeetingOperator? = getMeetingOperationService()
        if (meetingOperationService != null) {
            meetingOperationService.leave(object : ICallback<String> {
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            clearContext()
                            callBack?.onSuccess(code, message, data)
                        }
                    })
                }

                override fun onError(errCode: Int, errMessage: String?) {
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            clearContext()
                            callBack?.onError(errCode, errMessage)
                        }
                    })
                }
            })
            return
        }
        clearContext()
        callBack?.onError(-1, "")
    }

    /**
     * 被踢出会议。
     * 清理会议上下文。
     */
    fun kickMeeting() {
        clearContext()
    }

    /**
     * 结束会议。
     * 调用服务结束会议，并清理会议上下文。
     */
    fun endMeeting(): Observable<Boolean>? {
        val meetingOperationService = getMeetingOperationService()
        if (meetingOperationService != null) {
            // Observable.create is lazy: closeMeeting is sent only when someone subscribes, and
            // again for each further subscription. Every outcome clears the context. Only response
            // code 0 emits true and completes; any other code becomes an error carrying the server
            // message.
            return Observable.create(ObservableOnSubscribe<Boolean> { observer ->
                    meetingOperationService.closeMeeting(object : ICallback<String> {
                        override fun onSuccess(code: Int, message: String, data: String) {
                            Log.e(TAG, "message:" + message)
                            if (0 == code) {
                                clearContext()
                                observer.onNext(true)
                                observer.onComplete()
                                return
                            }
                            clearContext()
                            observer.onError(Throwable(message))
                        }

                        override fun onError(errCode: Int, errMessage: String) {
                            clearContext()
                            observer.onError(Throwable(errMessage))
                        }

                    })
            })
        }
        // Without a binder, the context is cleared at once and null is returned instead of an
        // Observable, so callers must check for null.
        clearContext()
        return null
    }

    /**
     * 取消会议
     * 调用服务取消会议，并清理会议上下文。
     */
    fun cancelMeeting(): Observable<Boolean>? {
        val meetingOperationService = getMeetingOperationService()
        if (meetingOperationService != null) {
            // Works like endMeeting but sends cancelMeeting: lazy, repeated per subscription,
            // context cleared on every outcome, and true only for code 0.
            return Observable.create(ObservableOnSubscribe<Boolean> { observer ->
                    meetingOperationService.cancelMeeting(object : ICallback<String> {
                        override fun onSuccess(code: Int, message: String, data: String) {
                            Log.e(TAG, "message:" + message)
                            if (0 == code) {
                                clearContext()
                                observer.onNext(true)
                                observer.onComplete()
                                return
                            }
                            clearContext()
                            observer.onError(Throwable(message))
                        }

                        override fun onError(errCode: Int, errMessage: String) {
                            clearContext()
                            observer.onError(Throwable(errMessage))
                        }

                    })
            })
        }
        // Without a binder, clears the context and returns null, as endMeeting does.
        clearContext()
        return null
    }

    /**
     * 销毁会议相关上下文操作。
     * 1、移除退出登录监听；
     * 2、重置会议数据
     */
    fun clearContext() {
        try {
            // Resetting the flag comes first, so init can run again even if a later step throws.
            // An exception stops the remaining steps and is only logged.
            this.inited.set(false)
            LeaveOrEndMeetingSuccEvent().post()
            UserService.getInstance().removeLogoutListener("logout_tag_meeting")
            MeetingContext.instanceOrNull?.reset()
            //清空举手列表
            HandupHolder.getInstance().clear()
            //取消自动放下举手的任务
            clearHandAutoDownCompositeDisposable()
        } catch (e: Exception) {
            LogUtils.e(TAG, e)
        }
    }

    /**
     * 更新退出会议提醒设置。
     */
    fun setNoMoreAlert() {
        // The local setting changes before the request is sent and is not restored if the request
        // fails. The quit checks leave without asking when disableQuitAlert is false.
        MeetingContext.instanceOrNull?.meetingInfo?.setting?.disableQuitAlert = false
        // The request runs on the shared fixed pool, off the calling thread; the callbacks only
        // log.
        var executor = ThreadExecutorUtil.getInstance().fixedPool
        executor.execute(object : Runnable {
            override fun run() {
                val meetingOperationService = getMeetingOperationService()
                meetingOperationService?.setExitMeetingDisableAlertSetting(
                    false,
                    object : ICallback<String> {
                        override fun onSuccess(code: Int, message: String?, data: String?) {
                            val json = JSONConstructor.builder(data).build()
                            // A body with no code field gives -1 and is logged as a failure.
                            val bizCode = json.optInt("code", -1)
                            val bizMessage = json.optString("message")
                            if (bizCode == 0) {
                                LogUtils.v(TAG, "set more alert success")
                            } else {
                                Log.e(TAG, "set more alert failed:" + bizMessage)
                            }
                        }

                        override fun onError(errCode: Int, errMessage: String?) {
                            Log.e(TAG, "set more alert failed:" + errMessage)
                        }
                    })
            }
        })
    }

    /**
     * 发送主动取消举手请求
     * @param userName
     */
    fun sendKnownHandupToParticipant(userName: String) {
        // Nothing is sent while no binder is bound. The request itself runs on the shared fixed
        // pool.
        getMeetingOperationService()?.apply {
            ThreadExecutorUtil.getInstance().fixedPool.execute(object : Runnable {
                override fun run() {
                    this@apply.setSomeoneHandupState(
                        userName,
                        true,
                        object : ICallback<String> {
                            override fun onSuccess(
                                code: Int,
                                message: String?,
                                data: String?
                            ) {
                                Log.e("MembersPresenter", "message:" + message)
                                // Success needs two checks: transport code 0, then code 0 in the
                                // JSON body. Each failure level logs its own message.
                                if (0 == code) {
                                    val json = JSONConstructor.builder(data).build()
                                    val bizCode = json.optInt("code", -1)
                                    val bizMessage = json.optString("message")
                                    if (bizCode == 0) {
                                        LogUtils.v(TAG, "send handdown success")
                                    } else {
                                        Log.e(TAG, bizMessage)
                                    }
                                } else {
                                    Log.e(TAG, message)
                                }
                            }


                            override fun onError(errCode: Int, errMessage: String?) {
                                Log.e(TAG, errMessage)
                            }

                        })
                }
            })
        }
    }

    fun destroyMeeting(context: Context) {
    }

    /**
     * 解绑定会议服务。
     */
    fun unbindMeeting(context: Context) {
        // Unbind errors are logged and swallowed, so callers never see an exception.
        try {
            VideoMeetingManager.unbindMeetingService(context)
        } catch (e: Exception) {
            Log.e("ShareMaterialPresenter", e.message, e)
        }
    }

    fun getMediaCaptureService(): IMediaCapture? {
        // The return inside apply exits the whole function, so null comes back only when there is
        // no binder.
        iMeetingBinder?.apply {
            return this.mediaCaptureService
        }
        return null
    }

    fun getMeetingOperationService(): IMeetingOperator? {
        return iMeetingBinder?.meetingOperatorService
    }

    fun getShareMaterialService(): IShareMaterial? {
        return iMeetingBinder?.shareMaterialService
    }

    fun addHandDownDisposable(disposable: Disposable) {
        this.handAutoDownCompositeDisposable.add(disposable)
    }

    fun clearHandAutoDownCompositeDisposable() {
        this.handAutoDownCompositeDisposable.clear()
    }

    /**
     * An inner class, so it can write the outer binder field. An error here is only logged and the
     * binder stays null, which keeps every service getter returning null.
     */
    inner class MeetingServicesCall(private val iMeetingBinderListener: IMeetingBinderListener?) :
        ICallback<IMeetingBinder> {
        override fun onSuccess(code: Int, message: String?, data: IMeetingBinder?) {
            this@MeetingService.iMeetingBinder = data
            // The listener hears only about a non-null binder, but the logout listener is
            // registered in either case.
            data?.apply {
                iMeetingBinderListener?.callback(this)
            }
            addLogoutListener()
        }

        override fun onError(errCode: Int, errMessage: String?) {
            Log.e("XhMeetingPresenter", "errCode:" + errCode + " errMessage:" + errMessage)
        }

    }

    /**
     * 发送消息到非芯慧用户。
     */
    fun sendMessageToTemporaryUser(code: String, subject: String, startTime: Long, mobile: String, callBack: ICallback<String>) {
        val currentChatServer = ChatServerService.getInstance().currentChatServer
        // The URL is built from the meeting API of whichever chat server is current at call time.
        val url = currentChatServer.meetingApi + "/meeting/subject/person/sms/notifyjoin"
        var json = JSONObject()
        try {
            // A code that is not numeric becomes null, and org.json's put with a null value
            // removes the key. Example: "12a" yields a body with no code field.
            json.put("code", code.toLongOrNull())
            json.put("subject", subject)
            json.put("startTime", startTime)
            json.put("mobile", mobile)
        }catch (e:JSONException){
            MeetingLog.e("xhmeeting", e)
        }

        NetworkManager.postJson(url, null, json, callBack)
    }


    fun getAudioModuleManager(): AudioModuleManager? {
        // As in getMediaCaptureService, the return inside apply leaves the function, so null means
        // no binder.
        iMeetingBinder?.apply {
            return this.audioModuleManager
        }
        return null
    }

    fun getServiceImpl(): MeetingServiceImpl? {
        // Returns the binder's meetingServiceImpl, or null before a bind has succeeded.
        iMeetingBinder?.apply {
            return this.meetingServiceImpl
        }
        return null
    }

    // The services and the init state, as properties.
    val mediaCaptureService: IMediaCapture? @JvmName("mediaCaptureServiceProperty") get() = getMediaCaptureService()
    val meetingOperationService: IMeetingOperator? @JvmName("meetingOperationServiceProperty") get() = getMeetingOperationService()
    val shareMaterialService: IShareMaterial? @JvmName("shareMaterialServiceProperty") get() = getShareMaterialService()
    val audioModuleManager: AudioModuleManager? @JvmName("audioModuleManagerProperty") get() = getAudioModuleManager()
    val serviceImpl: MeetingServiceImpl? @JvmName("serviceImplProperty") get() = getServiceImpl()
    val isInit: Boolean @JvmName("isInitProperty") get() = isInit()

    companion object {
        // Only this class can reassign the tag; everyone else can read it.
        var TAG = "MeetingServiceKotlin"
            private set
        // Java sees this getter as instance. The lazy delegate is synchronized by default, and
        // getInstance below gives Java a static accessor.
        @get:JvmName("instance")
        val instance: MeetingService by lazy { HOLDER.service }

        @JvmStatic
        fun getInstance(): MeetingService = instance
    }
}
