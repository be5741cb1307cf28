/*
 * Handles the meeting login reply. A body that maps to a MeetingInfo updates the current
 * MeetingContext and is emitted once before completion. A body that maps to null fails with
 * "meeting not found". A transport error is logged, and then, on the UI thread, a toast is shown
 * and the view is told to destroy and end the meeting.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.GsonUtil
import io.reactivex.Observer
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import org.json.JSONObject

class LoginCallback(private val source: LoginObservableSource,
                    private val observer: Observer<in MeetingInfo>) : ICallback<JSONObject> {

    override fun onSuccess(code: Int, message: String, data: JSONObject) {
        LogUtils.v("XhMeetingPresenter", "data=$data")
        val meetingInfo = GsonUtil.gsonToBean(data.toString(), MeetingInfo::class.java)
        if (meetingInfo != null) {
            MeetingContext.instanceOrNull?.update(meetingInfo)
            observer.onNext(meetingInfo)
            observer.onComplete()
        } else {
            observer.onError(Throwable("meeting not found"))
        }
    }

    override fun onError(errCode: Int, errMessage: String) {
        LogUtils.e("XhMeetingPresenter", errMessage)
        // The toast and view calls go through ThreadUtils to the UI thread. The observer itself is
        // sent no event on this path.
        ThreadUtils.runOnUiThread {
            ToastUtils.showShort(R.string.not_found_meeting_service)
            source.presenter.view.destroyMeeting()
            source.presenter.view.endMeetingSuccess()
        }
    }

}
