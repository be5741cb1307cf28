/*
 * On a service failure, ignores the code and message, emits false and completes, so the stream
 * never reaches onError.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.Observer
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

class NewFriendListFailCallback(private val observer: Observer<in Boolean>) : BizFailListener {
    override fun callback(errorCode: Int, errorMessage: String?) {
        observer.onNext(false)
        observer.onComplete()
    }

}
