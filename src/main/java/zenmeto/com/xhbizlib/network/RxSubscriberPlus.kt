/*
 * Works like RxSubscriber but also forwards the RxThrowable's extra payload to onError(code, msg,
 * extra). Non-RxThrowable errors pass null as extra. DATA_NOT_FOUND calls onDataNotFound instead
 * of onError, and onFinally follows every error.
 */
package zenmeto.com.xhbizlib.network

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class RxSubscriberPlus<T> : Observer<T> {

    abstract fun onError(code: Int, msg: String, extra: Any? = null)

    open fun onDataNotFound() {}

    open fun onFinally() {}

    override fun onError(e: Throwable) {
        if (e is RxThrowable) {
            when (e.errorCode) {
                RxThrowable.ERROR_UNKOWN -> onError(RxThrowable.ERROR_UNKOWN, e.localizedMessage, e.extra)
                RxThrowable.DATA_NOT_FOUND -> onDataNotFound()
                else -> onError(e.errorCode, e.errorDescription ?: "", e.extra)

            }
        } else {
            onError(RxThrowable.ERROR_UNKOWN, e.localizedMessage ?: "", null)
        }

        onFinally()
    }

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }


}
