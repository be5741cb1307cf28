/*
 * Observable source that starts an update check for each subscriber. Both the success and the
 * failure callback report to that subscriber as a single boolean.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.disposables.Disposables
import zenmeto.cn.xiaohui.system.UpdateService

object UpdateCheckSubscriber : ObservableSource<Boolean> {
    override fun subscribe(observer: Observer<in Boolean>) {
        // onSubscribe is called first, with an empty disposable, before the check can emit
        // anything.
        observer.onSubscribe(Disposables.empty())
        UpdateService.getInstance().checkForUpdate(UpdateCheckCallback(observer),UpdateCheckFailCallback(observer))
    }

}
