/*
 * Turns the reply to a share-material request into an RxJava result. It sends true and then
 * completes when both the transport code and the body code are zero, and sends an error otherwise.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import io.reactivex.Observer
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.XiaohuiException
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback

class DisplayLiveCallback(private val observer: Observer<in Boolean>) : ICallback<String> {

    override fun onError(errCode: Int, errMessage: String?) {
        observer.onError(Throwable(errMessage))
    }

    override fun onSuccess(code: Int, message: String?, data: String?) {
        if (code == 0) {
            val json = JSONConstructor.builder(data).build()
            // A missing code field falls back to -1. Failures here pass on only the message, not
            // the code.
            val resultCode = json.optInt("code", -1)
            val resultMessage = json.optString("message")
            if (resultCode == 0) {
                observer.onNext(true)
                observer.onComplete()
            } else {
                observer.onError(XiaohuiException(resultMessage))
            }
        } else {
            observer.onError(XiaohuiException(message))
        }
    }

}
