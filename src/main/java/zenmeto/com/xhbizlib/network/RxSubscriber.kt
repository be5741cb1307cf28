/*
 * Routes a failed Rx stream to simpler callbacks. An RxThrowable is dispatched by its error code:
 * DATA_NOT_FOUND goes to onDataNotFound, and any other code goes to the abstract onError(code,
 * msg). Any other Throwable is reported as ERROR_UNKOWN. onFinally runs after each error.
 */
package zenmeto.com.xhbizlib.network

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class RxSubscriber<T> : Observer<T> {

    abstract fun onError(code: Int, msg: String)

    open fun onDataNotFound() {}

    open fun onFinally() {}

    override fun onError(e: Throwable) {
        if (e is RxThrowable) {
            when (e.errorCode) {
                RxThrowable.ERROR_UNKOWN -> onError(RxThrowable.ERROR_UNKOWN, e.localizedMessage)
                RxThrowable.DATA_NOT_FOUND -> onDataNotFound()
                else -> onError(e.errorCode, e.errorDescription)

            }
        } else {
            // A plain Throwable may have no message, so an empty string is passed instead.
            onError(RxThrowable.ERROR_UNKOWN, e.localizedMessage ?: "")
        }

        onFinally()
    }

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }


}
