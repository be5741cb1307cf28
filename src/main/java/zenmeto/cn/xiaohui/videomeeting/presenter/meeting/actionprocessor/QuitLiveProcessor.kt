/*
 * Posts a QuitLiveEvent built from the payload's "id" and "from".
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitLiveEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class QuitLiveProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        val id = data?.optString("id")
        val from = data?.optString("from")
        // The third argument is true only for an id starting with "_": "_cam1" gives true, and a
        // null payload gives false.
        EventBus.getDefault().post(QuitLiveEvent(id, from, id?.startsWith("_")?:false))
        return null
    }
}
