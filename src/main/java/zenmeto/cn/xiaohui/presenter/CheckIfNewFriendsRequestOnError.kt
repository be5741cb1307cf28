/*
 * Error handler for the new-friend-request check that logs a fixed verbose line and ignores the
 * throwable itself.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Consumer
import zenmeto.cn.xiaohui.log.LogUtils

object CheckIfNewFriendsRequestOnError : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        LogUtils.v("ChameleonHomePresenter","[checkIfNewFriendsRequest] onError")
    }

}
