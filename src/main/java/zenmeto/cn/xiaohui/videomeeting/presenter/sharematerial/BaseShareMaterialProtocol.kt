/*
 * Wraps one share-material service call in an RxJava Observable that emits true and then completes
 * only when the transport code and the business "code" in the returned JSON are both 0, and errors
 * otherwise. The addShare flag chooses which service call runs. Because Observable.create defers
 * its block, nothing is sent until someone subscribes. The file also declares the result callback
 * that share-material views implement.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial

import com.lanvalor.xhcommonlib.utils.Log

import com.lanvalor.xhcommonlib.mvp.BaseView
import io.reactivex.Observable

import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial

fun getMaterialPresenterObservable(materialService:IShareMaterial?,outerId: String, addShare: Boolean): Observable<Boolean> {
    // With a null materialService neither safe call runs, so the emitter is never touched.
    return Observable.create { emitter ->
        if (!addShare) {
            materialService?.fristOpenDesktopMaterial(outerId, object : ICallback<String> {
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    if (code == 0) {
                        val json = JSONConstructor.builder(data).build()
                        // A missing "code" falls back to -1 and counts as failure: a body
                        // {"code":0} emits true, while {"code":3,"message":"x"} errors with "x".
                        val bizCode = json.optInt("code", -1)
                        val bizMessage = json.optString("message")
                        if (bizCode == 0) {
                            emitter.onNext(true)
                            emitter.onComplete()
                        } else {
                            emitter.onError(Throwable(bizMessage))
                        }
                    } else {
                        // A non-zero transport code fails with the transport message, and the body
                        // is not read.
                        emitter.onError(Throwable(message))
                    }
                }

                override fun onError(errCode: Int, errMessage: String?) {
                    // Only this branch logs the error before passing it on.
                    Log.e("SwitchDesktopPresenter", errMessage)
                    emitter.onError(Throwable(errMessage))
                }
            })
        } else {
            // The same two-level code check as the first branch applies here.
            materialService?.sendShareMaterial(outerId, object : ICallback<String> {
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    if (code == 0) {
                        val json = JSONConstructor.builder(data).build()
                        val bizCode = json.optInt("code", -1)
                        val bizMessage = json.optString("message")
                        if (bizCode == 0) {
                            emitter.onNext(true)
                            emitter.onComplete()
                        } else {
                            emitter.onError(Throwable(bizMessage))
                        }
                    } else {
                        emitter.onError(Throwable(message))
                    }
                }

                override fun onError(errCode: Int, errMessage: String?) {
                    emitter.onError(Throwable(errMessage))
                }
            })
        }
    }
}

/**
 * What the share-material pages have in common: they hear whether presenting a material worked.
 */
interface BaseShareMaterialProtocol {
    interface BaseShareMaterialView : BaseView {
        fun shareMaterialCallback(isSuccess: Boolean, msg: String)
    }
}
