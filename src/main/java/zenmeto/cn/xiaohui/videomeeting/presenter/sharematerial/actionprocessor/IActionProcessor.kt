package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.actionprocessor

import io.reactivex.disposables.Disposable
import org.json.JSONObject
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ShareMaterialPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ShareMaterialProtocol

/**
 * Handles one signalling action for the share-material screen; returns the work it started, if
 * any.
 */
interface IActionProcessor {
    fun process(data: JSONObject?, extras: Map<Any, Any>?, materialPresenter: ShareMaterialPresenter, view: ShareMaterialProtocol.View): Disposable?
}
