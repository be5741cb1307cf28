/*
 * Consumer that receives a subscription's Disposable and does nothing with it.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object MyCloudAppNoOpConsumer : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
    }

}
