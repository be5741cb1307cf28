/*
 * Announces a participant's arrival on EventBus twice: first as a MessageEvent with display text,
 * then as the payload parsed into a SomeoneJoinEvent.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneJoinEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class SomeoneJoinProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        data?.let{dataJsonObject ->
            val nickName = dataJsonObject.optString("nickName")
            // The text is built from nickName, which is empty when the key is missing, and is
            // posted before the parsed event; a null payload posts neither.
            EventBus.getDefault().post(MessageEvent(2, "${nickName}加入了会议", 30))
            GsonUtil.gsonToBean(dataJsonObject.toString(), SomeoneJoinEvent::class.java)?.let {
                EventBus.getDefault().post(it)
            }
        }
        return null
    }
}
