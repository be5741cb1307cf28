/*
 * Sends a share-material request for a desktop, a file, a live user or a screen and reports the
 * result to the view. Each method wraps the callback of IShareMaterial.sendShareMaterial in an
 * RxJava Observable, subscribed on the io scheduler and observed on the Android main thread. The
 * flow is the same in each: show loading, send, then on success dismiss loading (and, in every
 * method but the live one, toast) and close the dialog, or on failure dismiss loading and report.
 * The service comes from the hosting meeting activity's presenter, and each subscription is kept
 * in the base presenter's compositeDisposable.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.Log

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.utils.XiaohuiException
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter

class SwitchPresenter(view: SwitchProtocol.View) : BasePresenterImpl<SwitchProtocol.View>(view), SwitchProtocol.Presenter {

    companion object {
        const val TAG = "SwitchPresenter"
    }

    /**
     * Passes outerId to the share service and reports the result with fixed success and failure
     * toasts.
     */
    override fun sendDesktop2Present(outerId: String) {
        // The service is looked up once, before loading is shown, so the null check inside the
        // lambda sees the value taken at call time.
        val shareMaterialService = getShareMaterialService()

        view.showLoading("")
        // unsafeCreate hands the raw observer to this lambda, so the callback must signal exactly
        // one terminal event. If the service is null, nothing is sent and an error is emitted.
        val disposable1 = Observable.unsafeCreate<Boolean> {
            // With no service there is nothing to send, so the stream fails with a message-less
            // Throwable and the error handler shows the failure toast.
            if (shareMaterialService == null) {
                it.onError(Throwable())
                return@unsafeCreate
            }
            shareMaterialService?.sendShareMaterial(outerId, object : ICallback<String> {
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    // Success needs both a transport code of 0 and a business "code" of 0 in the
                    // JSON body. A body of {"code":0} emits true, and {"code":5,"message":"busy"}
                    // fails with "busy". A body with no code falls back to the -1 default and so
                    // counts as a failure.
                    if (code == 0) {
                        val json = JSONConstructor.builder(data).build()
                        val bizCode = json.optInt("code", -1)
                        val bizMessage = json.optString("message")
                        if (bizCode == 0) {
                            it.onNext(true)
                            it.onComplete()
                        } else {
                            it.onError(Throwable(bizMessage))
                        }
                    } else {
                        it.onError(Throwable(message))
                    }
                }

                // A transport-level failure becomes a Throwable that carries errMessage; errCode
                // is not passed on.
                override fun onError(errCode: Int, errMessage: String?) {
                    it.onError(Throwable(errMessage))
                }
            })
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.dismissLoading()
                    view.showToastMsg("切换成功")
                    view.dismissDialog()
                }, {
                    view.dismissLoading()
                    view.showToastMsg("切换失败")
                })
        // Adding the subscription lets the presenter dispose it together with its other
        // subscriptions.
        compositeDisposable.add(disposable1)
    }

    fun getShareMaterialService(): IShareMaterial? {
        // Both casts are unchecked, so a context that is not an XhMeetingActivity, or a presenter
        // that is not an XhMeetingPresenter, throws ClassCastException before loading is shown.
        // The returned service may still be null.
        val meetingActivity = view.getIContext() as XhMeetingActivity
        return (meetingActivity.presenter as XhMeetingPresenter).shareMaterialService
    }

    /**
     * Follows the same send and result mapping as sendDesktop2Present; only the order of toast and
     * dismissLoading on success differs.
     */
    override fun sendFile2Present(outerId: String) {
        val shareMaterialService = getShareMaterialService()

        view.showLoading("")
        val disposable1 = Observable.unsafeCreate<Boolean> {
            if (shareMaterialService == null) {
                it.onError(Throwable())
                return@unsafeCreate
            }
            shareMaterialService?.sendShareMaterial(outerId, object : ICallback<String> {
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    if (code == 0) {
                        val json = JSONConstructor.builder(data).build()
                        val bizCode = json.optInt("code", -1)
                        val bizMessage = json.optString("message")
                        if (bizCode == 0) {
                            it.onNext(true)
                            it.onComplete()
                        } else {
                            it.onError(Throwable(bizMessage))
                        }
                    } else {
                        it.onError(Throwable(message))
                    }
                }

                override fun onError(errCode: Int, errMessage: String?) {
                    it.onError(Throwable(errMessage))
                }
            })
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.showToastMsg("切换成功")
                    view.dismissLoading()
                    view.dismissDialog()
                }, {
                    view.dismissLoading()
                    view.showToastMsg("切换失败")
                })
        compositeDisposable.add(disposable1)
    }

    /**
     * Sends userName, not an outer id, as the material identifier. On success no toast is shown,
     * only a log line.
     */
    override fun sendLive2Present(userName: String) {
        val shareMaterialService = getShareMaterialService()

        view.showLoading("")
        val disposable1 = Observable.unsafeCreate<Boolean> {
            if (shareMaterialService == null) {
                it.onError(Throwable())
                return@unsafeCreate
            }
            shareMaterialService?.sendShareMaterial(userName, object : ICallback<String> {
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    if (code == 0) {
                        val json = JSONConstructor.builder(data).build()
                        val bizCode = json.optInt("code", -1)
                        val bizMessage = json.optString("message")
                        if (bizCode == 0) {
                            it.onNext(true)
                            it.onComplete()
                        } else {
                            // Business and transport-code failures are wrapped in XiaohuiException
                            // here, but callback errors and a missing service still produce a
                            // plain Throwable.
                            it.onError(XiaohuiException(bizMessage))
                        }
                    } else {
                        it.onError(XiaohuiException(message))
                    }
                }

                override fun onError(errCode: Int, errMessage: String?) {
                    it.onError(Throwable(errMessage))
                }
            })
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.dismissLoading()
                    view.dismissDialog()
                    LogUtils.v(TAG, "live shared")
                }, {
                    // Only a non-blank error message reaches the user. A missing service gives a
                    // Throwable with a null message, so the user sees loading disappear with no
                    // toast.
                    view.dismissLoading()
                    Log.e(TAG, it.message, it)
                    val errorMessage = it.message
                    if (StringUtils.isNotBlank(errorMessage)) {
                        view.showToastMsg(errorMessage!!)
                    }
                })
        compositeDisposable.add(disposable1)
    }

    /**
     * Follows the same flow as sendDesktop2Present, except that the toast is shown before loading
     * is dismissed in both handlers.
     */
    override fun sendScreen2Share(outerId: String) {
        val shareMaterialService = getShareMaterialService()

        view.showLoading("")
        val disposable1 = Observable.unsafeCreate<Boolean> {
            if (shareMaterialService == null) {
                it.onError(Throwable())
                return@unsafeCreate
            }
            shareMaterialService?.sendShareMaterial(outerId, object : ICallback<String> {
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    if (code == 0) {
                        val json = JSONConstructor.builder(data).build()
                        val bizCode = json.optInt("code", -1)
                        val bizMessage = json.optString("message")
                        if (bizCode == 0) {
                            it.onNext(true)
                            it.onComplete()
                        } else {
                            it.onError(Throwable(bizMessage))
                        }
                    } else {
                        it.onError(Throwable(message))
                    }
                }

                override fun onError(errCode: Int, errMessage: String?) {
                    it.onError(Throwable(errMessage))
                }
            })
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.showToastMsg("切换成功")
                    view.dismissLoading()
                    view.dismissDialog()
                }, {
                    view.showToastMsg("切换失败")
                    view.dismissLoading()
                })
        compositeDisposable.add(disposable1)
    }
}
