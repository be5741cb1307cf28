/*
 * Observable source that starts an audio switch on each subscription and hands the result to
 * XhMeetingPresenterSwitchAudioFlagCallback.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import io.reactivex.ObservableSource
import io.reactivex.Observer
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMediaCapture

/**
 * mediaCaptureService is public so the callback can read the new audio flag from it.
 */
class XhMeetingPresenterSwitchAudioFlagSource(private val presenter: XhMeetingPresenter, val mediaCaptureService: IMediaCapture) :
        ObservableSource<Boolean?> {
    override fun subscribe(observer: Observer<in Boolean?>) {
        mediaCaptureService.switchAudioFlag(XhMeetingPresenterSwitchAudioFlagCallback(this, observer))
    }

}
