/*
 * Announces the end or cancellation of the current meeting by posting a MeetingCloseEvent. The
 * event is built from the payload's cancel flag and from MeetingContext.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MeetingCloseProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        if (data != null) {
            // optBoolean returns false when "cancel" is absent, so a payload without it is treated
            // as a normal end rather than a cancellation.
            val isCancel = data.optBoolean("cancel")
            val app = BaseApplication.getBaseApp()
            val message = if (isCancel) app.getString(R.string.meeting_canceled)
            else app.getString(R.string.meeting_end)
            // The event is posted only while MeetingContext is initialised; otherwise the action
            // is dropped. A missing meetingKey yields an empty meetingId and owner false, and host
            // stays null when no context instance exists.
            if (MeetingContext.isInit()) {
                val context = MeetingContext.getInstanceOrNull()
                val info = context?.meetingInfo
                val topic: String? = if (context != null && info != null) info.naturalName else null
                val key = context?.meetingKey
                val meetingId = if (context != null && key != null) key.meetingId else null
                val owner: Boolean = if (context != null && key != null) key.isOwner else false
                val host = context?.isHost

                EventBus.getDefault().post(MeetingCloseEvent(isCancel, owner, meetingId ?: "", host
                ))
            }
        }
        return null
    }
}
