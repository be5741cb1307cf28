/*
 * On a failed update check, ignores the code and message, emits false and completes, so no error
 * reaches subscribers.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.Observer
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

class UpdateCheckFailCallback(private val observer: Observer<in Boolean>): BizFailListener {
    override fun callback(errorCode: Int, errorMessage: String?) {
        observer.onNext(false)
        observer.onComplete()
    }

}
