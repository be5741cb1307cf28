/*
 * Turns the hand-up reply into an RxJava result: one true value and then completion, or an error.
 * Success needs both the transport code and the code inside the JSON body to be zero.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import io.reactivex.Observer
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.XiaohuiException
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback

class HandUpCallback(private val observer: Observer<in Boolean>) : ICallback<String> {

    override fun onError(errCode: Int, errMessage: String?) {
        observer.onError(Throwable(errMessage))
    }

    override fun onSuccess(code: Int, message: String?, data: String?) {
        if (code == 0) {
            val json = JSONConstructor.builder(data).build()
            // A body with no code field falls back to -1, so it counts as a failure.
            val resultCode = json.optInt("code", -1)
            val resultMessage = json.optString("message")
            if (resultCode == 0) {
                observer.onNext(true)
                observer.onComplete()
            } else {
                observer.onError(XiaohuiException(resultCode, resultMessage))
            }
        } else {
            observer.onError(XiaohuiException(code, message))
        }
    }
}
