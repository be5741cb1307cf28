package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.im.AbstractIMMessage

interface IMChatProtocol {
    interface View : BaseView

    interface Presenter : BasePresenter {
        /**
         * Saves a chat message's file to the user's new space; the outcome is shown as a toast.
         */
        fun relayToNewSpace(currentmsg: AbstractIMMessage): Disposable?
    }
}
