/*
 * Forwards a whiteboard payload unchanged inside a WhiteboardAllEvent on the default EventBus. A
 * null payload posts nothing, and null is always returned.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.videomeeting.bean.event.WhiteboardAllEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class WhiteboardShareProcessor: IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        data?.apply {
            val quitLiveEvent = WhiteboardAllEvent(data)
            EventBus.getDefault().post(quitLiveEvent)
        }
        return null
    }
}
