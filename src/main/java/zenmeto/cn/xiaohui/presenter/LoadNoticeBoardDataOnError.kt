/*
 * Logs a verbose line with the error's localized message when loading notice-board data fails and
 * does not rethrow.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Consumer
import zenmeto.cn.xiaohui.log.LogUtils

object LoadNoticeBoardDataOnError : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        LogUtils.v("ChameleonHomePresenter","loadNoticeBoardData onError，error: ${error.localizedMessage}")
    }

}
