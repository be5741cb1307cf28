/*
 * Logs a verbose line with the error's localized message when the diligence data load fails and
 * does not rethrow.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Consumer
import zenmeto.cn.xiaohui.log.LogUtils

object LoadDiligenceDataOnError  : Consumer<Throwable>{
    override fun accept(error: Throwable) {
        LogUtils.v("ChameleonHomePresenter","loadDiligenceData onError，error: ${error.localizedMessage}")
    }

}
