/*
 * Logs a verbose line with the error's localized message when loading the latest message fails and
 * does not rethrow.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Consumer
import zenmeto.cn.xiaohui.log.LogUtils

object LoadLatestMessageOnError : Consumer<Throwable>{
    override fun accept(error: Throwable) {
        LogUtils.v("ChameleonHomePresenter","loadLatestMessage onError，error: ${error.localizedMessage}")
    }

}
