/*
 * Applies in-meeting settings by turning view requests into calls on the meeting operation and
 * share material services, then reporting each outcome back to the view. Five methods wrap a
 * callback-style service call in an RxJava Observable, subscribe on the io scheduler and deliver
 * results on the Android main thread. In those five, a reply counts as success only when its JSON
 * carries a business code of 0; otherwise the reply's message becomes the error. Every
 * subscription goes into the inherited compositeDisposable, and every method does nothing when its
 * service lookup returns null.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.setting

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.Log

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.utils.XiaohuiException
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingWaterMarkEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SubjectChangedEvent
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingRespository
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService

import org.greenrobot.eventbus.EventBus

/**
 * Receives requests from the settings view and answers through that view's success, failure and
 * toast methods; it holds no state of its own beyond the inherited view and disposables.
 */
class MeetingSettingPresenter(view: MeetingSettingProtocol.View) : BasePresenterImpl<MeetingSettingProtocol.View>(view), MeetingSettingProtocol.Presenter {

    /**
     * Looked up on each call rather than cached, so every request uses whatever operation service
     * the MeetingService singleton holds at that moment, which may be null.
     */
    fun getMeetingOperationService(): IMeetingOperator? {
        return MeetingService.getInstance().meetingOperationService
    }
    /**
     * Also looked up on each call; getMeetingInfo is skipped entirely when this returns null.
     */
    fun getShareMaterialService(): IShareMaterial? {
        return MeetingService.getInstance().shareMaterialService
    }

    /**
     * The same openType is passed to the service and echoed back to both view callbacks, so the
     * view can tell which choice succeeded or failed.
     */
    override fun setMeeting(openType: Int) {
        // When the service is null, the loading dialog is never shown and neither view callback
        // fires.
        getMeetingOperationService()?.run {
            // Shown before subscribing; hiding it is left to the view's success and failure
            // handlers.
            view.showLoadingDialog()
            // The source body runs when subscribed, on the io scheduler, and the service callback
            // can later push a value, a completion or an error into the emitter.
            val disposable = Observable.unsafeCreate(ObservableSource<Boolean> { emitter ->
                setOpenMeetingStatus(openType, object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        val json = JSONConstructor.builder(data).build()
                        // The default of -1 makes a reply without a code count as a failure, for
                        // example data of {"message":"x"} gives bizCode -1 and an error carrying
                        // "x".
                        val bizCode = json.optInt("code", -1)
                        val bizMessage = json.optString("message")
                        // A transport-level success is not enough; only a business code of 0 emits
                        // true followed by completion.
                        if (bizCode == 0) {
                            emitter.onNext(true)
                            emitter.onComplete()
                        } else {
                            emitter.onError(Throwable(bizMessage))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        // The transport error code is dropped; only errMessage reaches the
                        // subscriber.
                        emitter.onError(Throwable(errMessage))
                    }
                })

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                // The emitted Boolean is ignored; only the arrival of a value matters.
                view.setOpenMeetingStatusSucc(openType)
            }, Consumer {
                // The error itself is not logged here, unlike the other setters.
                view.setOpenMeetingStatusFail(openType)
            })
            // Tracking the subscription lets the base presenter dispose it together with the
            // others.
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Unlike setMeeting, this shows no loading dialog and reports through toasts only.
     */
    override fun toggleQrCodeQuickShare(open: Boolean) {
        getMeetingOperationService()?.run {
            // The action word is prefixed to both the success and failure toasts so one message
            // template serves both directions.
            val action = if (open) "打开" else "取消"
            val disposable = Observable.unsafeCreate(ObservableSource<Boolean> { emitter ->
                setQuickShare(open, object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        val json = JSONConstructor.builder(data).build()
                        val bizCode = json.optInt("code", -1)
                        val bizMessage = json.optString("message")
                        if (bizCode == 0) {
                            emitter.onNext(true)
                            emitter.onComplete()
                        } else {
                            emitter.onError(Throwable(bizMessage))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        emitter.onError(Throwable(errMessage))
                    }
                })
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                // Posted before the toast so other subscribers learn that the subject settings
                // changed.
                EventBus.getDefault().post(SubjectChangedEvent())
                view.showToastMsg("${action}扫码快速共享成功")
            }, Consumer {
                Log.e(TAG, it.message, it)
                view.showToastMsg("${action}扫码快速共享失败")
            })
            compositeDisposable.add(disposable)
        }
    }

    /**
     * The content is forwarded to the service unchanged and may be null.
     */
    override fun toggleWaterMark(open: Boolean, content: String?) {
        getMeetingOperationService()?.run {
            val action = if (open) "打开" else "关闭"
            val disposable = Observable.unsafeCreate(ObservableSource<Boolean> { emitter ->
                setWaterMark(open, content, object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        val json = JSONConstructor.builder(data).build()
                        val bizCode = json.optInt("code", -1)
                        val bizMessage = json.optString("message")
                        if (bizCode == 0) {
                            emitter.onNext(true)
                            emitter.onComplete()
                        } else {
                            emitter.onError(Throwable(bizMessage))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        emitter.onError(Throwable(errMessage))
                    }
                })
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                // The event carries only the on/off flag with empty content, not the content
                // passed to this method.
                EventBus.getDefault().post(MeetingWaterMarkEvent(open,""))
                view.showToastMsg("${action}会议水印开启成功")
            }, Consumer {
                Log.e(TAG, it.message, it)
                view.showToastMsg("${action}会议水印开启失败")
            })
            compositeDisposable.add(disposable)
        }
    }

    /**
     * openAlert is passed through to the service and back to both view callbacks so the view can
     * restore its switch on failure.
     */
    override fun toggleQuitConfirm(openAlert: Boolean) {
        getMeetingOperationService()?.run {
            val action = if (openAlert) "打开" else "取消"
            val disposable = Observable.unsafeCreate(ObservableSource<Boolean> { emitter ->
                setExitMeetingDisableAlertSetting(openAlert, object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        val json = JSONConstructor.builder(data).build()
                        val bizCode = json.optInt("code", -1)
                        val bizMessage = json.optString("message")
                        if (bizCode == 0) {
                            emitter.onNext(true)
                            emitter.onComplete()
                        } else {
                            emitter.onError(Throwable(bizMessage))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        emitter.onError(Throwable(errMessage))
                    }
                })

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                view.showToastMsg("${action}退出确认提示成功")
                // Toast first, then the state callback, on the main thread.
                view.toggleQuitConfirmSucc(openAlert)
            }, Consumer {
                Log.e(TAG, it.message, it)
                // Lets the view revert the switch to its previous state.
                view.toggleQuitConfirmFailed(openAlert)
                view.showToastMsg("${action}退出确认提示失败")
            })
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Reads the current setting instead of changing it, so the emitted Boolean is the server's
     * flag, not a constant true.
     */
    override fun getQuitConfirmSetting() {
        getMeetingOperationService()?.run {
            val disposable = Observable.unsafeCreate(ObservableSource<Boolean> { emitter ->
                getExitMeetingAlertSetting(object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        val json = JSONConstructor.builder(data).build()
                        val bizCode = json.optInt("code", -1)
                        val bizMessage = json.optString("message")
                        // Nested object that must contain the flag for the read to count as
                        // successful.
                        val jsonData = json.optJSONObject("data")
                        // Only a successful reply that carries the flag counts as a result
                        if (bizCode == 0 && jsonData != null && jsonData.has("disableQuitAlert")) {
                            // Emits the flag's value, so false is a valid result distinct from
                            // failure.
                            emitter.onNext(jsonData.optBoolean("disableQuitAlert"))
                            emitter.onComplete()
                        } else {
                            // Covers a non-zero code, a missing data object and a data object
                            // without the flag.
                            emitter.onError(Throwable(bizMessage))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        emitter.onError(Throwable(errMessage))
                    }
                })

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                // Passes the read flag straight to the view.
                view.getExitMeetingAlertSettingSucc(it)
            }, Consumer {
                // Failures are only logged; the view receives no callback or toast.
                Log.e(TAG, it.message, it)
            })
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Fetches subject details through the repository rather than a callback wrapper, so the
     * business-code check above does not apply here.
     */
    override fun getMeetingInfo() {
        getShareMaterialService()?.run {
            // The share material service is handed to the repository, which builds the Observable.
            val disposable = MeetingRespository.getSubjectObservable(this)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        view.showSubjectInfo(it)
                    }, Consumer {
                        Log.e("XhMeetingPresenter", it.message, it)
                        // Only XiaohuiException messages are shown to the user; other errors are
                        // logged and nothing else happens.
                        if (it is XiaohuiException) {
                            it.message?.let {msg ->
                                if (StringUtils.isNotBlank(msg))
                                // Blank messages are skipped so no empty toast appears.
                                view.showToastMsg(msg)
                            }
                        }
                    })
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Holds the log tag used by every handler here except getMeetingInfo, which logs under its own
     * literal tag.
     */
    companion object {
        const val TAG = "MeetingSettingPresenter"
    }

}
