/*
 * Logs a verbose line with the error's localized message when loading to-do affairs fails and does
 * not rethrow.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Consumer
import zenmeto.cn.xiaohui.log.LogUtils

object LoadTodoAffairsOnError : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        LogUtils.v("ChameleonHomePresenter","loadTodoAffairsFromNetwork onError，error: ${error.localizedMessage}")
    }

}
