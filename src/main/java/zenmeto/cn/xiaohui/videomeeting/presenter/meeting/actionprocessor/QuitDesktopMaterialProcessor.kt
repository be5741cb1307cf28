/*
 * Turns a quit-desktop-share notice into a QuitDesktopShareMaterialEvent on EventBus, carrying
 * only the "id" field.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitDesktopShareMaterialEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class QuitDesktopMaterialProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        // A null payload still posts an event, with a null id; a missing key gives an empty id.
        val id = data?.optString("id")
        val quitDesktopShareMaterialEvent = QuitDesktopShareMaterialEvent(id)
        EventBus.getDefault().post(quitDesktopShareMaterialEvent)
        return null
    }
}
