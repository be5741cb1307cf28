/*
 * Logs a verbose line when loading the cloud apps fails. A null localized message is logged as an
 * empty string.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Consumer
import zenmeto.cn.xiaohui.log.LogUtils

object LoadMyCloudAppOnError : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        LogUtils.v("ChameleonHomePresenter","[loadMyCloudApp] onError: " + (error.localizedMessage ?: ""))
    }

}
