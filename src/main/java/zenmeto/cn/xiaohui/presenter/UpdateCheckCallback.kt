/*
 * Forwards the update service's result to an observer as one isUpdateAvailable boolean and then
 * completes the stream.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.Observer
import zenmeto.cn.xiaohui.system.CheckForUpdateResult
import zenmeto.cn.xiaohui.system.UpdateService

class UpdateCheckCallback(private val observer: Observer<in Boolean>) : UpdateService.CheckForUpdateListener {
    override fun callback(result: CheckForUpdateResult) {
        observer.onNext(result.isUpdateAvailable)
        observer.onComplete()
    }

}
