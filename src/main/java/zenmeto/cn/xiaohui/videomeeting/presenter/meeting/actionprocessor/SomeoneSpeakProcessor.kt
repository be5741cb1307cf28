/*
 * Posts a SomeoneSpeakEvent built from a speaking notification, with the sender taken from the
 * from field.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneSpeakingData
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneSpeakEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class SomeoneSpeakProcessor : IActionProcessor {
    private var TAG = "SomeoneSpeakProcessor"
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        // The flag is true only when data exists and stop is present and false. A missing stop
        // defaults to true, so {"from":"a"} reports not speaking.
        val someoneSpeakEvent = SomeoneSpeakEvent(
                SomeoneSpeakingData(
                        data != null && !data.optBoolean("stop", true)
                        ,
                        data?.optString("from"))
        )
        EventBus.getDefault().post(someoneSpeakEvent)
        return null
    }
}
