/*
 * Posts a new MeetingDelayEvent on the default EventBus on every call, ignoring data and extras,
 * and returns null because nothing needs cancelling.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingDelayEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Posts that the meeting was extended.
 */
class MeetingDelayProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        EventBus.getDefault().post(MeetingDelayEvent())
        return null
    }
}
