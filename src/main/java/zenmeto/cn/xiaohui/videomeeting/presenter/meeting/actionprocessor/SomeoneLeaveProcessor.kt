/*
 * Relays a participant's departure by posting a SomeoneLeaveEvent with nickName and userName, then
 * a MessageEvent whose text is the nickname followed by a fixed suffix.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneLeaveEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class SomeoneLeaveProcessor : IActionProcessor {
    private var TAG = "SomeoneLeaveProcessor"
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        LogUtils.e(TAG, "data:$data")
        val name = data?.optString("nickName")
        val userName = data?.optString("userName")
        EventBus.getDefault().post(SomeoneLeaveEvent(name, userName))
        // When data is null, name is null and the message text begins with the literal "null".
        EventBus.getDefault().post(MessageEvent(2,name+"离开了会议",30))
        return null
    }
}
