/*
 * Observable source that starts a video switch on each subscription and hands the result to
 * XhMeetingPresenterSwitchVideoFlagCallback.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import io.reactivex.ObservableSource
import io.reactivex.Observer
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMediaCapture

/**
 * mediaCaptureService is public so the callback can read the new video flag from it.
 */
class XhMeetingPresenterSwitchVideoFlagSource(private val presenter: XhMeetingPresenter, val mediaCaptureService: IMediaCapture) :
        ObservableSource<Boolean?> {

    override fun subscribe(observer: Observer<in Boolean?>) {
        mediaCaptureService.switchVideoFlag(XhMeetingPresenterSwitchVideoFlagCallback(this, observer))


    }
}
