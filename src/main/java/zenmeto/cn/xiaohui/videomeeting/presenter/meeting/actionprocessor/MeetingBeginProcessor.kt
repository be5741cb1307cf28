/*
 * Posts a MeetingBeginEvent holding the payload's preStartAt value. optLong turns a missing
 * preStartAt into 0, and a null payload posts nothing.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingBeginEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MeetingBeginProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        if (data != null) {
            val preStartAt = data.optLong("preStartAt")
            EventBus.getDefault().post(MeetingBeginEvent(preStartAt))
        }
        return null
    }
}
