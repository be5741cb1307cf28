/*
 * Observable source that synchronously emits one empty list to each subscriber and sends no other
 * signal.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.ObservableSource
import io.reactivex.Observer

object MyAppEmptySource : ObservableSource<List<Any>> {
    override fun subscribe(observer: Observer<in List<Any>>) {
        observer.onNext(emptyList())
    }

}
