/*
 * Parses the control signal's JSON with Gson into an AudioVideoStatusControlEvent and posts it on
 * the default EventBus. Keys absent from the JSON leave their fields null.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.AudioVideoStatusControlEvent

import com.lanvalor.xhcommonlib.utils.GsonUtil

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Posts a member's new microphone and camera state, from a control signal.
 */
class AudioVideoStatusControlProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        // Null data, or a parse that gives no object, posts nothing.
        data?.let {
            GsonUtil.gsonToBean(it.toString(), AudioVideoStatusControlEvent::class.java)?.let { event ->
                EventBus.getDefault().post(event)
            }
        }
        // Null, since nothing started here needs cancelling with the meeting.
        return null
    }
}
