/*
 * Posts a QuitPhoneLiveEvent built from the payload's "id", "from" and "type".
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitPhoneLiveEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class QuitPhoneLiveProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        val id = data?.optString("id")
        val from = data?.optString("from")
        // optInt yields 0 when "type" is missing, and a null payload makes id, from and type all
        // null.
        val type = data?.optInt("type")
        EventBus.getDefault().post(QuitPhoneLiveEvent(id, from, type))
        return null
    }
}
