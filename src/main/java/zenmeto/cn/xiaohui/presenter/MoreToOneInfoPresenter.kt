/*
 * Backs a chat room info view. quitRoom runs QuitRoomSource on an IO thread and delivers its
 * Boolean result to the view on the main thread. The two option methods ask IMContactsService for
 * a user's no-disturb or secret-message state and pass the shared singleton listener objects in
 * this package as the callbacks.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.im.contacts.IMContactsService
import zenmeto.cn.xiaohui.model.ChatRoom

class MoreToOneInfoPresenter(view: MoreToOneInfoProtocol.View) : BasePresenterImpl<MoreToOneInfoProtocol.View>(view),
    MoreToOneInfoProtocol.Presenter {

    companion object {
        /**
         * Log tag shared with the listener objects and QuitRoomResultListener.
         */
        const val TAG = "MoreToOneInfoPresenter"
    }

    override fun getRoomMembers() {

    }

    override fun quitRoom(chatRoom: ChatRoom) {
        // The subscription is added to compositeDisposable. Every path in QuitRoomResultListener
        // emits a single Boolean and then completes.
        compositeDisposable.add(Observable.unsafeCreate(QuitRoomSource(this, chatRoom))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it) {
                    view.quitRoomSuccess()
                } else {
                    view.quitRoomFailed()
                }
            })
    }

    override fun setNotToDisturbOption(imUserName: String) {
        IMContactsService.getInstance().getNoDisturbStateByImName(imUserName,
            NotToDisturbStateListener, NotToDisturbFailListener)
    }

    override fun setSecretDataOption(imUserName: String) {
        IMContactsService.getInstance().getSecretMsgStateByImName(imUserName, SecretDataStateListener, SecretDataFailListener)
    }

}
