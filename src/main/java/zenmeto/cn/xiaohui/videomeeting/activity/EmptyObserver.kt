package zenmeto.cn.xiaohui.videomeeting.activity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.log.LogUtils

/**
 * An observer that does nothing with what it is told; an error is logged. Subclasses take the
 * events they need.
 */
open class EmptyObserver<T> : Observer<T> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T) {}

    override fun onError(ex: Throwable) {
        LogUtils.e("xhmeeting", ex)
    }

    override fun onComplete() {}
}
