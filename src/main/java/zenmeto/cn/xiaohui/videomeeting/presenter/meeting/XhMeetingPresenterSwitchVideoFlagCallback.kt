/*
 * Turns the result of switchVideoFlag into observer events: success emits the capture service's
 * video flag and completes, and error ends the stream with an XhMeetingException.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import io.reactivex.Observer
import zenmeto.cn.xiaohui.videomeeting.XhMeetingException
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback

class XhMeetingPresenterSwitchVideoFlagCallback(private val outer: XhMeetingPresenterSwitchVideoFlagSource, private val observer: Observer<in Boolean>) : ICallback<String> {
    override fun onSuccess(code: Int, message: String?, data: String?) {
        // The flag is read back from the service after the switch; the code, message and data
        // arguments are ignored.
        observer.onNext(outer.mediaCaptureService.videoFlag)
        observer.onComplete()
    }

    override fun onError(errCode: Int, errMessage: String?) {
        // No value is emitted on failure; the error code and message travel inside the exception.
        observer.onError(XhMeetingException(errCode,errMessage))
    }

}
