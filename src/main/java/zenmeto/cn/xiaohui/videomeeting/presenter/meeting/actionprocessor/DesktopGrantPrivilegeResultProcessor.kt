/*
 * Only logs the raw payload at verbose level under TAG. Nothing is posted or changed, and null is
 * returned.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.log.LogUtils

import org.json.JSONObject

class DesktopGrantPrivilegeResultProcessor : IActionProcessor {
    companion object{
        const val TAG = "DesktopGrantPrivilegeResultProcessor"
    }
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        LogUtils.v(TAG,"data:"+data)
        return null
    }
}
