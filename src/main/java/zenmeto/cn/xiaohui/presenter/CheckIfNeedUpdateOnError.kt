/*
 * Error handler for the update-check stream that only logs a fixed verbose line and ignores the
 * throwable.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Consumer
import zenmeto.cn.xiaohui.log.LogUtils

object CheckIfNeedUpdateOnError : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        LogUtils.v("ChameleonHomePresenter","[checkIfNeedUpdate] onError")
    }

}
