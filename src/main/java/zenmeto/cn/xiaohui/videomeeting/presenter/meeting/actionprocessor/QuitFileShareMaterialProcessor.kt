/*
 * Turns a quit-file-share notice into a QuitFileShareMaterialEvent on EventBus, carrying only the
 * "id" field.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitFileShareMaterialEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class QuitFileShareMaterialProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        // A null payload still posts, with a null id; a missing key gives an empty string.
        val id = data?.optString("id")
        val quitFileShareMaterialEvent = QuitFileShareMaterialEvent(id)
        EventBus.getDefault().post(quitFileShareMaterialEvent)
        return null
    }
}
