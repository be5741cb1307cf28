/*
 * Deserialises the whole payload into a QrCodeEvent and posts it. A null payload or a null result
 * from GsonUtil posts nothing, and null is returned because no subscription is created.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.lanvalor.xhcommonlib.utils.GsonUtil
import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.videomeeting.bean.event.QrCodeEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class SwitchShareQrCodeProcessor: IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        data?.apply {
            val qrCodeData = GsonUtil.gsonToBean(toString(), QrCodeEvent::class.java) ?: return@apply
            EventBus.getDefault().post(qrCodeData)
        }
        return null
    }
}
