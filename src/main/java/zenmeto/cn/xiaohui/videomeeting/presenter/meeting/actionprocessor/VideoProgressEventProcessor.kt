/*
 * Maps the payload onto a VideoProgressEvent with GsonUtil and posts it. If data is null or the
 * conversion gives null, return@apply leaves the block and nothing is posted.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.lanvalor.xhcommonlib.utils.GsonUtil
import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.videomeeting.bean.event.VideoProgressEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class VideoProgressEventProcessor: IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        data?.apply {
            val progressEvent = GsonUtil.gsonToBean(toString(), VideoProgressEvent::class.java) ?: return@apply
            EventBus.getDefault().post(progressEvent)
        }
        return null
    }
}
