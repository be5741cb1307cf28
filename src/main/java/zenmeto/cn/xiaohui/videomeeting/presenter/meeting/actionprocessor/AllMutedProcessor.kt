/*
 * Parses the signal's JSON with Gson into an AllMutedEvent and posts it on the default EventBus.
 * Fields missing from the JSON stay null in the event.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.AllMutedEvent

import com.lanvalor.xhcommonlib.utils.GsonUtil

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Posts the whole-meeting mute or camera switch of a setmuted or setCamera signal.
 */
class AllMutedProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        // With null data, or when the parse gives no object, nothing is posted.
        data?.let {
            GsonUtil.gsonToBean(it.toString(), AllMutedEvent::class.java)?.let { event ->
                EventBus.getDefault().post(event)
            }
        }
        // Null, as no lasting work is started that would need cancelling.
        return null
    }
}
