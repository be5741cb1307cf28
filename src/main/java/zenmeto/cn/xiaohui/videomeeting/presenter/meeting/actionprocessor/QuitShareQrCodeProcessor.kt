package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.QrCodeQuitEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Posts that the shared QR code was taken down (qrQuit signal).
 */
class QuitShareQrCodeProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        EventBus.getDefault().post(QrCodeQuitEvent())
        return null
    }
}
