/*
 * Sends a login request through the shared MeetingService when subscribed and routes the reply to
 * a LoginCallback. The callback also uses this source's presenter to close the meeting view on
 * failure.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.disposables.Disposables
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import org.json.JSONObject

class LoginObservableSource(val presenter: XhMeetingPresenter,
                            private val loginRequest: JSONObject) : ObservableSource<MeetingInfo> {

    override fun subscribe(observer: Observer<in MeetingInfo>) {
        // The observer gets an empty disposable, so disposing it does not cancel the request.
        observer.onSubscribe(Disposables.empty())
        // With no meetingOperationService, no login request is made and the observer gets no result.
        MeetingService.instance.meetingOperationService?.login(loginRequest, LoginCallback(this, observer))
    }

}
