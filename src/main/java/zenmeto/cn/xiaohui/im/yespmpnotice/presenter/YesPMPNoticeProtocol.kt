/*
 * Contract between the notice screen and its presenter: each presenter call answers through
 * matching View callbacks, for example getNextPageMessage through loadDataSuccess or
 * loadDataFailed.
 */
package zenmeto.cn.xiaohui.im.yespmpnotice.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.im.yespmpnotice.bean.YesPMPMessage

interface YesPMPNoticeProtocol {
    interface View : BaseView {
        fun loadDataFailed(it: Throwable)
        /**
         * id is the last message id in the page, or -1 when the page is empty.
         */
        fun loadDataSuccess(id: Int, userYesPMPDataByPage: List<YesPMPMessage>)
        fun addDisposable(disposable: Disposable)
        fun loadTokenSuccess(token: String)
        fun updateUserUnreadStatusSuccess()
    }

    interface Presenter : BasePresenter {
        fun getNextPageMessage(yespmpToken: String, id: Int, pageSize: Int): Disposable
        fun compareAndRefreshNewMessage(): Disposable
        fun getYesPmpToken()
        fun updateUserUnreadStatus(yespmpToken: String, currentLastMessageId: String)
    }

}
