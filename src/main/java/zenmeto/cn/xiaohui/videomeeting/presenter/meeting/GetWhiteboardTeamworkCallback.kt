/*
 * Turns the whiteboard teamwork reply into an RxJava result. It sends the raw JSON text and then
 * completes when both the transport code and the body code are zero, and sends an error otherwise.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import io.reactivex.Observer
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.XiaohuiException
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback

class GetWhiteboardTeamworkCallback(private val observer: Observer<in String?>) :
    ICallback<String> {

    override fun onSuccess(code: Int, message: String?, data: String?) {
        if (code == 0) {
            val json = JSONConstructor.builder(data).build()
            // A missing code field falls back to -1, which counts as a failure.
            val resultCode = json.optInt("code", -1)
            val resultMessage = json.optString("message")
            if (resultCode == 0) {
                // The whole reply body is passed on unparsed, so subscribers read its fields
                // themselves.
                observer.onNext(data)
                observer.onComplete()
            } else {
                observer.onError(XiaohuiException(resultCode, resultMessage))
            }
        } else {
            observer.onError(XiaohuiException(code, message))
        }
    }

    override fun onError(errCode: Int, errMessage: String?) {
        observer.onError(Throwable(errMessage))
    }

}
