/*
 * Shows a desktop-share error as a toast: the message is read from the data JSON and passed to the
 * view, and no asynchronous work is started.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.actionprocessor

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ShareMaterialPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ShareMaterialProtocol

import org.json.JSONObject

class DesktopShareErrorProcessor: IActionProcessor{
    override fun process(data: JSONObject?, extras: Map<Any, Any>?, materialPresenter: ShareMaterialPresenter, view: ShareMaterialProtocol.View): Disposable? {
        data?.let {
            // optString gives an empty string for a missing key, so ifBlank falls back to the
            // "meeessage" key; if both are blank, no toast is shown.
            val optString = it.optString("message").ifBlank { it.optString("meessage") }
            if(!optString.isNullOrBlank()){
                view.showToastMsg(optString)
            }
        }
        // With null returned, the caller has no Disposable to track.
        return null
    }
}
