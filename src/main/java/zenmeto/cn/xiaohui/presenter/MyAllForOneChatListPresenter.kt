/*
 * Fetches the current user's chat room list from the network, turns each raw item into a
 * MyAllForOneChatItemViewModel for display, and handles leaving a room. Both flows do their work
 * on the io scheduler and report to the view on the main thread. Their subscriptions go into the
 * base presenter's compositeDisposable. A successful load replaces the contents of presenterData,
 * which getPresenterData exposes. quitRoom does not change presenterData; it only passes the
 * adapter position back to the view.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import zenmeto.cn.xiaohui.adapter.MyAllForOneChatItemViewModel
import zenmeto.cn.xiaohui.business.conversation.ConversationService
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.smack.CommonMessageService
import zenmeto.cn.xiaohui.repository.api.AllForOneChatDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.TimeFormatUtil
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class MyAllForOneChatListPresenter(view:MyAllForOneChatListProtocol.View) : BasePresenterImpl<MyAllForOneChatListProtocol.View>(view), MyAllForOneChatListProtocol.Presenter {

    companion object {
        const val TAG = "MoreToOneInfoPresenter"
    }

    /**
     * Supplies the request for the room list; each load reads the network only and skips the
     * cache.
     */
    private val networkNetworkDataSource = AllForOneChatDataSourceImpl()

    private var presenterData = mutableListOf<MyAllForOneChatItemViewModel>()

    override fun loadMyAllForOneChatData() {
        val token = UserService.getInstance().currentUserToken
        val type = 5
        RxRetrofitEnhancer.Builder.newBuilder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(networkNetworkDataSource.getMyAllForOneChatRoomList(token, type))
                // Missing text fields of the raw items become empty strings
                .map {cpjs->
                    cpjs.map {
                        // Null text fields fall back to empty strings, but subjectId and
                        // roomActiveAt are read directly. roomActiveAt goes into Date(Long), so it
                        // is read as milliseconds since the epoch before being formatted for
                        // display.
                        MyAllForOneChatItemViewModel(it?.roomAvatar?:"",it?.subjectName?:"", TimeFormatUtil.formatTimeHumanly(Date(it.roomActiveAt), true),it?.refImUserName?:"",it?.mucName?:"",it?.naturalName?:"",it.subjectId,it?.imRoomName?:"")
                    }
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(object : RxSubscriber<List<MyAllForOneChatItemViewModel>>(){
                    // Both onError and onNext dismiss the loading indicator shown in onSubscribe,
                    // so every terminal path hides it.
                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        view.onLoadingDataFailed(msg)
                    }

                    override fun onNext(result: List<MyAllForOneChatItemViewModel>) {
                        view.dismissLoading()
                        // Clearing and refilling the same list, rather than assigning a new one,
                        // keeps any reference obtained from getPresenterData pointing at the
                        // current data.
                        presenterData.clear()
                        presenterData.addAll(result)
                        view.onLoadingDataSuccess(result)
                    }

                    // The loading indicator appears at subscription time, before any network
                    // result. Registering the disposable lets the base presenter cancel the
                    // request.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable?.add(d)
                        view.showLoading("")
                    }
                })
    }

    override fun quitRoom(imRoomName: String, mucName: String, subjectId: Long, naturalName: String,adapterPosition:Int) {
        val rxSubscribe = Observable.unsafeCreate<Boolean>{
            val groupChatService = GroupChatService.getInstance()
            // The room's JID is the room name joined to the MUC service, for example "r1" and
            // "conf" give "r1@conf". It is the key for every local cleanup call below.
            val roomJid = "${imRoomName}@${mucName}"
            groupChatService.quitRoom(imRoomName, BizIgnoreResultListener {
                // Clear the local conversation, history and room cache after leaving
                val commonMessageService = CommonMessageService.getInstance()
                commonMessageService.deleteSingleConversation(roomJid)
                commonMessageService.deleteHistory(roomJid)
                groupChatService.removeCacheRoom(roomJid)
                ConversationService.getInstance().postUpdateConversationEvent(roomJid)
                it.onNext(true)
                it.onComplete()
            }, BizFailListener { _, _ ->
                run {
                    // On failure the flow emits false and skips the local cleanup, so local
                    // conversation data is removed only after the server accepts the quit.
                    it.onNext(false)
                    it.onComplete()
                }
            })
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // adapterPosition is the value captured when quitRoom was called, so the view
                    // must still map it to the same row.
                    if (it){
                        view.onQuitRoomSuccess(adapterPosition)
                    }else{
                        view.onQuitRoomFailed("退出群聊失败，请稍候再试")
                    }
                }
        compositeDisposable.add(rxSubscribe)
    }

    /**
     * Returns the presenter's live list, not a copy, so changes made by the caller alter presenter
     * state.
     */
    override fun getPresenterData(): MutableList<MyAllForOneChatItemViewModel> {
         return presenterData
    }


}
