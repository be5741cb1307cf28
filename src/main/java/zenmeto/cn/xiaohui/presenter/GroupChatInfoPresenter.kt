/*
 * Backs the group chat info screen: it leaves a group in two ways, loads room details, sends a
 * friend request and loads the user's group nickname. Each request runs on an io thread, reports
 * back through the view, and is kept in compositeDisposable with the other subscriptions.
 * Callback-style services are wrapped in Observable.unsafeCreate, which emits one value and then
 * completes. getRoomDetail and getNickName share countDownLatch, so the nickname result is held
 * until the latest room detail request has finished, succeeded, failed or been disposed.
 */
package zenmeto.cn.xiaohui.presenter

import android.util.Log

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.mvp.BaseView
import com.lanvalor.xhcommonlib.utils.addTo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.CountDownLatch

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.conversation.ConversationService
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.GroupMessageService
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService
import zenmeto.cn.xiaohui.im.smack.CommonMessageService
import zenmeto.cn.xiaohui.model.ChatRoom
import zenmeto.cn.xiaohui.repository.api.FriendRequestDataSourceImpl
import zenmeto.cn.xiaohui.repository.api.GroupRickNameSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.com.xhbizlib.model.FriendRequestResultPojo
import zenmeto.com.xhbizlib.model.GroupNickNamePojoList
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity

class GroupChatInfoPresenter(view: GroupChatInfoProtocol.View):BasePresenterImpl<GroupChatInfoProtocol.View>(view),GroupChatInfoProtocol.Presenter {
    companion object {
        const val TAG = "GroupChatInfoPresenter"
    }
    /**
     * Used by buildRoomDetailObservable; the quit methods fetch their own instance through
     * getInstance instead.
     */
    internal val groupChatService:GroupChatService = GroupChatService.getInstance()
    private val friendRequestDataSource : FriendRequestDataSourceImpl = FriendRequestDataSourceImpl()
    private val groupRickNameSource:GroupRickNameSourceImpl = GroupRickNameSourceImpl()
    var chatRoom:ChatRoom? = null
    // Released once the room detail request has finished; the nickname result waits on it
    lateinit var countDownLatch:CountDownLatch
    /**
     * Initial latch count, so a single countDown releases every thread waiting in getNickName.
     */
    private val count = 1

    /**
     * Leaves the room without sending a leave notice. Only after quitRoom succeeds are the local
     * conversation, history and cached room removed and an update event posted. The view gets
     * onQuitRoomSuccess or onQuitRoomFailed on the main thread.
     */
    override fun quitRoomInAllForOneChatMode(chatRoom: ChatRoom) {
        val disposable = Observable.unsafeCreate<Boolean> {observer ->
            val instance = GroupChatService.getInstance()
            // The local key joins the room name and MUC name with "@", e.g. "abc" and "m" give
            // "abc@m". quitRoom itself takes only the bare room name.
            val imRoomId = chatRoom.im_room_name+"@"+chatRoom.muc_name
            instance.quitRoom(chatRoom.im_room_name,object : BizIgnoreResultListener{
                override fun callback() {
                    val messageService = CommonMessageService.getInstance()
                    messageService.deleteSingleConversation(imRoomId)
                    messageService.deleteHistory(imRoomId)
                    instance.removeCacheRoom(imRoomId)
                    val conversationService = ConversationService.getInstance()
                    conversationService.postUpdateConversationEvent(imRoomId)
                    // Exactly one boolean is emitted per call, followed by completion, so the
                    // subscriber runs once.
                    observer.onNext(true)
                    observer.onComplete()
                }
            },object : BizFailListener{
                override fun callback(code: Int, msg: String?) {
                    observer.onNext(false)
                    observer.onComplete()
                }

            })

        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({isSuccess ->
                if (isSuccess){
                    view.onQuitRoomSuccess()
                }else{
                    view.onQuitRoomFailed()
                }
            })
        // Tracked with the other subscriptions so it is disposed along with them.
        compositeDisposable.add(disposable)
    }

    /**
     * Sends the quit notice to the group first and leaves the room only if that send reports resId
     * 0. The local cleanup afterwards matches quitRoomInAllForOneChatMode.
     */
    override fun quitRoomInNormalMode(chatRoom: ChatRoom) {
        val disposable = Observable.unsafeCreate<Boolean> {
            observer ->
            val groupChatService = GroupChatService.getInstance()
            val imRoomId = chatRoom.im_room_name+"@"+chatRoom.muc_name
            // A message service is built per call for this room, using its subject_id and
            // natural_name.
            val imMessageService = GroupMessageService(imRoomId,chatRoom.subject_id,chatRoom.natural_name)
            imMessageService.quitGroupTip(context.getString(R.string.user_im_group_i_quit_tip),object : AbstractIMMessageService.MessageResultListener{
                override fun callback(resId: Int, imMsg: AbstractIMMessage?) {
                    Log.i(TAG,"send quit tip end,resId:$resId")
                    if (resId == 0){
                        groupChatService.quitRoom(chatRoom.im_room_name,object : BizIgnoreResultListener{
                            override fun callback() {
                                val messageService = CommonMessageService.getInstance()
                                messageService.deleteSingleConversation(imRoomId)
                                messageService.deleteHistory(imRoomId)
                                groupChatService.removeCacheRoom(imRoomId)
                                val conversationService = ConversationService.getInstance()
                                conversationService.postUpdateConversationEvent(imRoomId)
                                observer.onNext(true)
                                observer.onComplete()
                            }
                        },object : BizFailListener{
                            override fun callback(code: Int, msg: String?) {
                                observer.onNext(false)
                                observer.onComplete()
                            }

                        })
                    }else{
                        // The notice was not sent, so the room is not left and local data stays;
                        // the view sees a failed quit.
                        observer.onNext(false)
                        observer.onComplete()
                    }
                }
            })
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({isSuccess ->
                if (isSuccess){
                    view.onQuitRoomSuccess()
                }else{
                    view.onQuitRoomFailed()
                }
            })
        compositeDisposable.add(disposable)
    }

    override fun getRoomDetail(imRoomName: String) {
        // A fresh latch with count 1 is made on every call, so getNickName waits on the most
        // recent room detail request.
        // A waiter still holding the previous latch is released before it is replaced.
        if (::countDownLatch.isInitialized) {
            countDownLatch.countDown()
        }
        countDownLatch = CountDownLatch(count)
        val latch = countDownLatch
        // With no room name no request is made and the latch is released at once, so a pending
        // getNickName does not block.
        if (imRoomName.isEmpty()){
            countDownLatch.countDown()
        }else{
            // checkOnline is passed as true for this screen's detail request.
            val disposable = buildRoomDetailObservable(imRoomName,true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose { latch.countDown() }
                    .subscribe({result ->
                        view.onGettingRoomDetailSuccess(result)
                        // Counts down the captured latch rather than the field, so a newer call's
                        // latch is not released by this older request.
                        latch.countDown()
                    },{throwable ->
                        Log.i(TAG,"getRoomDetail onError: ${throwable.localizedMessage ?: ""}")
                        latch.countDown()
                    })
            disposable.addTo(compositeDisposable)
        }

    }

    /**
     * Turns the listener-based getSingleChatRoomFromNet into an Observable of one ChatRoomEntity.
     * On failure the view is told directly and the error is then passed downstream, where
     * getRoomDetail logs it.
     */
    private fun buildRoomDetailObservable(imRoomName: String,checkOnline:Boolean) :Observable<ChatRoomEntity>{
        // The bare room name is extended with a fixed conference domain to form the full room id
        // for the lookup.
        val imRoomId = imRoomName+"@conference.chat.example"
        return Observable.unsafeCreate { observer ->
            groupChatService.getSingleChatRoomFromNet(imRoomId,checkOnline,"getSingleChatRoom",GroupChatService.GetChatRoomEntityListener{chatRoomEntity ->
                observer.onNext(chatRoomEntity)
                observer.onComplete()
            }, object : BizFailListener{
                override fun callback(code: Int, msg: String?) {
                    // Runs on whatever thread the failure listener uses, not through observeOn,
                    // and before the error reaches the subscriber.
                    view.onGettingRoomDetailFailed(code,msg ?: "")
                    observer.onError(Throwable(msg))
                    // Counts down whatever latch the field holds at failure time.
                    countDownLatch.countDown()
                }

            })
        }
    }

    override fun setCurrentChatRoom(chatRoom: ChatRoom) {
        this.chatRoom = chatRoom
    }

    override fun getCurrentChatRoom(): ChatRoom? {
        return chatRoom
    }

    /**
     * The request reads only from the network, writes no cache and lets failures show a toast.
     * Loading is shown on subscribe and hidden on either outcome, and on success the view gets the
     * returned applyId.
     */
    override fun sendFriendRequest(chatServerId:Long,imRoomName:String,applyReason:String,numberOfInvitee:Int,applicantsStr:String) {
        val token = UserService.getInstance().getCurrentUserToken()
        val enhance = RxRetrofitEnhancer.Builder.newBuilder(context).onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
        enhance.load(friendRequestDataSource.sendFriendRequest(token,chatServerId,imRoomName,applyReason,applicantsStr)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(object : RxSubscriber<FriendRequestResultPojo>(){
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // The subscription is added to compositeDisposable as soon as it starts,
                        // so it can be disposed with the other requests.
                        compositeDisposable?.add(d)
                        view.showLoading("")
                    }
                    override fun onNext(result: FriendRequestResultPojo) {
                        view.onSendingFriendRequestSuccess(result.applyId)
                        view.dismissLoading()
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                    }

                })
    }

    /**
     * The result is observed on io rather than the main thread, so onNext can block on the latch
     * without freezing the UI. View updates are then posted to the UI thread. Error toasts are
     * turned off here.
     */
    override fun getNickName(imRoomId: Long) {
        val token = UserService.getInstance().getCurrentUserToken()
        val enhance = RxRetrofitEnhancer.Builder.newBuilder(context).onlyReadNetwork().dontWriteCache().errorToastShown(false).build()
        enhance.load(groupRickNameSource.getNickName(token,imRoomId))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onTerminateDetach()
                .doOnError({throwable ->
                    HandlerThreadUtils.runOnUIThread( Runnable{
                        view.onFailRickName(throwable.message)
                    } )
                })
                .subscribe(object : RxSubscriber<GroupNickNamePojoList>(){
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable?.add(d)
                        view.showLoading("")
                    }
                    override fun onNext(result: GroupNickNamePojoList) {
                        // Blocks this io thread until the room detail request counts down. For
                        // example, if the nickname arrives first, it waits until
                        // onGettingRoomDetailSuccess has run on the main thread, so details always
                        // reach the view first.
                        countDownLatch?.let { countDownLatch.await() }
                        view ?: return
                        HandlerThreadUtils.runOnUIThread( Runnable {
                            // Every item flagged current with a non-null tagName is passed to the
                            // view, so two such items would trigger two onSuccessRickName calls.
                            for (item in result.data!!){
                                if (item.current) {
                                    item.tagName?.let { view.onSuccessRickName(it) }
                                }
                            }
                            // Loading is dismissed after the loop, even when no current item was
                            // found.
                            view.dismissLoading()
                        })
                    }

                    override fun onError(code: Int, msg: String) {
                        // Posted to the UI thread because this subscriber observes on an io
                        // thread.
                        HandlerThreadUtils.runOnUIThread( Runnable {
                            view.dismissLoading()
                        } )
                    }

                })

    }

}
