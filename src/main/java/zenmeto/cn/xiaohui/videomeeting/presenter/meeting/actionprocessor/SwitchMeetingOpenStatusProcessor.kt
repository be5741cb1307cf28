package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.SubjectChangedEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The host changed who may join (setopen signal), so the meeting's information is read again.
 */
class SwitchMeetingOpenStatusProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        EventBus.getDefault().post(SubjectChangedEvent())
        return null
    }
}
