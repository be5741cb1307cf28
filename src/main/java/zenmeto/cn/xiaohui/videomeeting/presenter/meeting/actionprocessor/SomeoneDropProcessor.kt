/*
 * Posts a SomeoneDropEvent carrying the payload's "nickName" and "userName".
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneDropEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class SomeoneDropProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        val nickName = data?.optString("nickName")
        val userName = data?.optString("userName")
        // Posted even for a null payload, with both names null.
        EventBus.getDefault().post(SomeoneDropEvent(nickName, userName))
        return null
    }
}
