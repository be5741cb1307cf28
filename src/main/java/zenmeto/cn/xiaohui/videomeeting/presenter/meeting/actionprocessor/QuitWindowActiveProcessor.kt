/*
 * Logs the raw payload and extras at verbose level, then parses the payload into a
 * QuitMaterialEvent and posts it on EventBus.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitMaterialEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class QuitWindowActiveProcessor : IActionProcessor {
    companion object {
        const val TAG = "QuitWindowActiveProcessor"
    }
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        LogUtils.v(TAG, "data:$data extras:$extras")
        // A null payload becomes the text "null" before parsing, and nothing is posted when
        // gsonToBean returns null.
        GsonUtil.gsonToBean(data.toString(), QuitMaterialEvent::class.java)?.let {
            EventBus.getDefault().post(it)
        }
        return null
    }
}
