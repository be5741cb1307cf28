package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.log.LogUtils

import org.json.JSONObject

/**
 * A cloud desktop was added to the share list. What the main window shows follows windowActive,
 * so this only logs the payload.
 */
class SwitchDesktopMaterialProcessor : IActionProcessor {
    companion object {
        const val TAG = "SwitchDesktopMaterialProcessor"
    }

    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        LogUtils.v(TAG, "data:$data")
        return null
    }
}
