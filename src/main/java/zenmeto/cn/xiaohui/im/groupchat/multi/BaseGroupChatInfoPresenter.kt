/*
 * Drives the group chat info screen: each operation starts an RxJava stream that does network or
 * XMPP work on the io scheduler and reports back to the view, and each subscription is added to
 * compositeDisposable so it ends with the presenter. Leaving a room clears the local conversation,
 * history and room cache before the view is told. The presenter holds the current room, the IM
 * user names with single-chat permission, and a one-count latch shared by getRoomDetail and
 * getNickName, so nickname results reach the view only after the room detail has been shown or has
 * failed.
 */
package zenmeto.cn.xiaohui.im.groupchat.multi

import android.util.Log

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.addTo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.CountDownLatch

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.conversation.ConversationService
import zenmeto.cn.xiaohui.im.GroupMessageService
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.smack.CommonMessageService
import zenmeto.cn.xiaohui.model.ChatRoom
import zenmeto.cn.xiaohui.repository.api.AllForOneChatDataSourceImpl
import zenmeto.cn.xiaohui.repository.api.FriendRequestDataSourceImpl
import zenmeto.cn.xiaohui.repository.api.GroupRickNameSourceImpl
import zenmeto.cn.xiaohui.system.Nil
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.com.xhbizlib.model.AllForOneChatPermissionResultPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.FriendRequestResultPojo
import zenmeto.com.xhbizlib.model.GroupNickNamePojoList
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity

open class BaseGroupChatInfoPresenter(view: BaseGroupChatInfoProtocol.View) : BasePresenterImpl<BaseGroupChatInfoProtocol.View>(view), BaseGroupChatInfoProtocol.Presenter {

    companion object {
        const val TAG: String = "GroupChatInfoPresenter"
    }

    /**
     * Room the screen is showing; null until setCurrentChatRoom is called, and read back through
     * getCurrentChatRoom.
     */
    var chatRoom: ChatRoom? = null

    /**
     * Service instance used by buildRoomDetailObservable and visible to subclasses in the module;
     * the quit methods look the service up again through getInstance inside their streams.
     */
    internal val groupChatService = GroupChatService.getInstance()
    private val allForOneDataSource = AllForOneChatDataSourceImpl()
    private val friendRequestDataSource = FriendRequestDataSourceImpl()
    private val groupRickNameSource = GroupRickNameSourceImpl()
    /**
     * IM user names that hold single-chat permission in the room. It is replaced as a whole, never
     * merged: from the server list in getSingleChatPermissionUserInTheRoom and from the caller's
     * array after a successful grant.
     */
    private var hasPermissionList: ArrayList<String> = ArrayList()
    /**
     * Assigned only in getRoomDetail, awaited in getNickName, and also counted down by the failure
     * callback in buildRoomDetailObservable.
     */
    lateinit var countDownLatch: CountDownLatch
    /**
     * Latch count of one: a single countDown releases waiters, and further countDown calls on a
     * latch already at zero have no effect.
     */
    private val count = 1


    /**
     * Leaves the room without posting a tip. On success the conversation, message history and
     * cached room for the full JID (im_room_name@muc_name, e.g. r1@m1) are removed and a
     * conversation update event is posted before true is emitted; a failure emits false and leaves
     * local data as it was. The view hears the outcome on the main thread.
     */
    override fun quitRoomInAllForOneChatMode(chatRoom: ChatRoom) {

        val disposable = Observable.unsafeCreate<Boolean> { observer ->
            val groupChatService = GroupChatService.getInstance()
            val chatRoomName = chatRoom.im_room_name + "@" + chatRoom.muc_name
            groupChatService.quitRoom(chatRoom.im_room_name,
                    BizIgnoreResultListener {
                        val commonMessageService = CommonMessageService.getInstance()
                        commonMessageService.deleteSingleConversation(chatRoomName)
                        commonMessageService.deleteHistory(chatRoomName)
                        groupChatService.removeCacheRoom(chatRoomName)
                        val conversationService = ConversationService.getInstance()
                        conversationService.postUpdateConversationEvent(chatRoomName)
                        observer.onNext(true)
                        observer.onComplete()
                    },
                    BizFailListener { code, msg ->
                        observer.onNext(false)
                        observer.onComplete()
                    }
            )
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { success ->
                    if (success) {
                        view.onQuitRoomSuccess()
                    } else {
                        view.onQuitRoomFailed()
                    }
                })
        // Registering the subscription lets the presenter dispose it, which stops the view
        // callbacks if the screen goes away before the quit finishes.
        compositeDisposable.add(disposable)
    }

    /**
     * Posts the localized quit tip to the group first, then leaves the room with the same local
     * cleanup as quitRoomInAllForOneChatMode. Leaving is attempted only when the tip callback
     * reports resId 0; any other value emits false, so the user stays in the room and the view
     * gets onQuitRoomFailed.
     */
    override fun quitRoomInNormalMode(chatRoom: ChatRoom) {
        val disposable = Observable.unsafeCreate<Boolean> { observer ->
            val groupChatService = GroupChatService.getInstance()
            val chatRoomName = chatRoom.im_room_name + "@" + chatRoom.muc_name
            val imMessageService = GroupMessageService(chatRoomName,
                    chatRoom.subject_id, chatRoom.natural_name)
            imMessageService.quitGroupTip(context.getString(R.string.user_im_group_i_quit_tip)) { resId, _ ->
                Log.i(TAG, "send quit tip end,resId:$resId")
                if (resId == 0) {
                    groupChatService.quitRoom(chatRoom.im_room_name,
                            BizIgnoreResultListener {
                                val commonMessageService = CommonMessageService.getInstance()
                                commonMessageService.deleteSingleConversation(chatRoomName)
                                commonMessageService.deleteHistory(chatRoomName)
                                groupChatService.removeCacheRoom(chatRoomName)
                                val conversationService = ConversationService.getInstance()
                                conversationService.postUpdateConversationEvent(chatRoomName)
                                observer.onNext(true)
                                observer.onComplete()
                            },
                            BizFailListener { code, msg ->
                                observer.onNext(false)
                                observer.onComplete()
                            }
                    )
                } else {
                    observer.onNext(false)
                    observer.onComplete()
                }
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { success ->
                    if (success) {
                        view.onQuitRoomSuccess()
                    } else {
                        view.onQuitRoomFailed()
                    }
                })

        compositeDisposable.add(disposable)
    }


    /**
     * Takes the first entry of getOwners and sends its im_user_name for the room with the fixed
     * argument 5; both success and failure are ignored. A room with no owners sends nothing.
     */
    private fun updateCurrDutyServant(chatRoom: ChatRoom) {
        val owners = chatRoom.getOwners()
        if (!owners.isEmpty()) {
            val im_user_name = owners[0].im_user_name
            GroupChatService.getInstance().setRoomCfgCallbackOnIo(
                    chatRoom.imRoomId,
                    5,
                    im_user_name,
                    BizIgnoreResultListener {
                        Nil.doNothing()
                    },
                    BizFailListener { code, msg ->
                        Nil.doNothing()
                    }
            )
        }
    }

    /**
     * 房间名为空时直接处理空状态，否则从网络获取房间详情后刷新界面
     * @param imRoomName 房间名称
     */
    override fun getRoomDetail(imRoomName: String) {
        // Each call replaces the latch with a fresh one of count 1. Every branch counts it down,
        // so a waiter in getNickName is released whether the detail arrives, fails or is skipped.
        // getRoomDetail must run before getNickName's result arrives, because the latch is
        // lateinit.
        // A waiter still holding the previous latch is released before it is replaced.
        if (::countDownLatch.isInitialized) {
            countDownLatch.countDown()
        }
        countDownLatch = CountDownLatch(count)
        val latch = countDownLatch
        if (imRoomName.isEmpty()) {
            view.handleEmptySituation()
            countDownLatch.countDown()
        } else {
            // The callbacks count down the local latch, not the field, so a late result from an
            // earlier call cannot release a latch that a newer call installed. doOnDispose
            // releases it as well when the presenter disposes the request before it ends.
            buildRoomDetailObservable(imRoomName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose { latch.countDown() }
                    .subscribe({ result ->
                        view.onGettingRoomDetailSuccess(result)
                        latch.countDown()
                    }, { throwable ->
                        Log.i(TAG, "getRoomDetail onError: ${throwable.localizedMessage ?: ""}")
                        latch.countDown()
                    }).addTo(compositeDisposable)
        }
    }

    /**
     * Wraps the callback-based room lookup in an Observable, with the JID formed from the room
     * name plus a fixed domain suffix. On failure the view is told directly, the stream errors,
     * and whatever latch the field holds at that moment is counted down, so callers get both the
     * view callback and their own error handler.
     */
    private fun buildRoomDetailObservable(targetRoomName: String): Observable<ChatRoomEntity> {
        val realRoomJID = targetRoomName + "@conference.chat.example"
        return Observable.unsafeCreate<ChatRoomEntity> { observer ->
            groupChatService.getSingleChatRoomFromNet(realRoomJID, "getSingleChatRoom",
                    GroupChatService.GetChatRoomEntityListener {
                        observer.onNext(it)
                        observer.onComplete()
                    },
                    BizFailListener { code, msg ->
                        view.onGettingRoomDetailFailed(code, msg ?: "")
                        observer.onError(Throwable(msg))
                        countDownLatch.countDown()
                    }
            )
        }
    }


    /**
     * Creates an all-for-one room on the server, then chains: the one-to-one chat with
     * targetImUserName is converted locally to the new multi chat, the room detail is fetched, and
     * the full ChatRoom with members is read from IMChatDataDao. A null from the DAO becomes an
     * error, so the view gets onCreateOneForAllRoomFailed instead of a room. Loading is shown on
     * subscribe and dismissed on both outcomes.
     */
    override fun createAllForOneChatRoom(targetImUserName: String, invitees: String) {
        val userService = UserService.getInstance()
        val token = userService.getCurrentUserToken()
        // Written in the first flatMap and read in onNext; the flatMap runs before any item
        // reaches onNext, so the value is set by then. For imRoomName r1 and mucName m1 it becomes
        // r1@m1; a null mucName gives r1@.
        var realRoomJID = ""
        val rxRetrofitEnhancer = RxRetrofitEnhancer.Builder.newBuilder(context)
                .onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
        rxRetrofitEnhancer.load(allForOneDataSource.createAllForOneChatRoomWithMembers(token, targetImUserName, invitees))
                .flatMap<ChatRoomEntity> { result ->
                    val imRoomName = result.imRoomName ?: ""
                    realRoomJID = imRoomName + "@" + (result.mucName ?: "")
                    IMChatDataDao.getInstance().convertCoupleToMultiChat(realRoomJID, targetImUserName)
                    buildRoomDetailObservable(imRoomName)
                }.flatMap { chatRoomEntity ->
                    val chatRoom = IMChatDataDao.getInstance().getChatRoomWithAllMembers(chatRoomEntity)
                    if (chatRoom == null) {
                        Observable.error<ChatRoom>(Throwable("创建房间失败，请稍候再试..."))
                    } else {
                        Observable.just(chatRoom)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(object : RxSubscriber<ChatRoom>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable?.add(d)
                        view.showLoading("")
                    }

                    override fun onNext(result: ChatRoom) {
                        view.onCreateOneForAllRoomSuccess(result)
                        // The invitation tip is sent only after the view has the room, using the
                        // JID built earlier in the chain.
                        sendCreateRoomXmppToAll(realRoomJID, result)
                        view.dismissLoading()
                    }

                    override fun onError(code: Int, msg: String) {
                        view.onCreateOneForAllRoomFailed(code, msg)
                        view.dismissLoading()
                    }
                })

    }

    /**
     * Builds the invite tip by formatting the string resource with the current user's trueName and
     * the members' trueNames joined by commas (e.g. A,B), then posts it to the new room through
     * GroupMessageService. A null subject_name is passed on as an empty string.
     */
    private fun sendCreateRoomXmppToAll(realRoomJID: String, result: ChatRoom) {
        val currentUser = UserService.getInstance().currentUser
        val myNickName = currentUser.trueName
        val selectedMemberNickName = result.members?.joinToString(",") { selectedFriend ->
            selectedFriend.trueName
        }
        val inviteMembersTip = context.getString(R.string.user_im_group_invite_members_when_create_afo).format(myNickName, selectedMemberNickName)
        val subjectId = result.subject_id
        val subjectName = result.subject_name ?: ""
        val messageService = GroupMessageService(realRoomJID, subjectId, subjectName)
        messageService.createInvitedTip(realRoomJID, inviteMembersTip, subjectId, subjectName)
    }

    /**
     * Loads who may chat one-to-one in the room. The stored list takes each imUserName, with null
     * mapped to an empty string so it keeps one entry per result; the view receives the nickNames
     * joined by commas, so entries A and null produce "A," with a trailing comma.
     */
    override fun getSingleChatPermissionUserInTheRoom(imRoomId: Long) {
        val userService = UserService.getInstance()
        val token = userService.getCurrentUserToken()
        val rxRetrofitEnhancer = RxRetrofitEnhancer.Builder.newBuilder(context)
                .onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
        rxRetrofitEnhancer.loadData(allForOneDataSource.getSingleChatPermissionUserInTheRoom(token, imRoomId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(object : RxSubscriber<List<AllForOneChatPermissionResultPojo>>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable?.add(d)
                    }

                    override fun onNext(result: List<AllForOneChatPermissionResultPojo>) {
                        hasPermissionList.clear()
                        hasPermissionList.addAll(
                                result.map { it.imUserName ?: "" }
                        )
                        val userNickNames = result.joinToString(",") {
                            it.nickName ?: ""
                        }
                        view.onGettingSingleChatPermissionUserInTheRoomSuccess(userNickNames)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.onGettingSingleChatPermissionUserInTheRoomFailed(msg)
                    }
                })
    }

    /**
     * Grants single-chat permission to imUserNames on the server. On success the stored list is
     * replaced by imUserNameArray from the caller rather than by a server response, so afterwards
     * it holds exactly what the caller passed.
     */
    override fun grantSingleChatPermissionToUsers(imRoomId: Long, imUserNames: String, userNickNames: String, imUserNameArray: List<String>) {
        val userService = UserService.getInstance()
        val token = userService.getCurrentUserToken()
        val rxRetrofitEnhancer = RxRetrofitEnhancer.Builder.newBuilder(context)
                .onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
        rxRetrofitEnhancer.load(allForOneDataSource.grantSingleChatPermissionToUsers(token, imRoomId, imUserNames))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(object : RxSubscriber<BasePojo>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable?.add(d)
                        view.showLoading("")
                    }

                    override fun onNext(result: BasePojo) {
                        hasPermissionList.clear()
                        hasPermissionList.addAll(imUserNameArray)
                        view.onGrantSingleChatPermissionSuccess(userNickNames)
                        view.dismissLoading()
                    }

                    override fun onError(code: Int, msg: String) {
                        view.onGrantSingleChatPermissionFailed(msg)
                        view.dismissLoading()
                    }
                })
    }

    override fun getCurrentChatRoom(): ChatRoom? = chatRoom

    override fun setCurrentChatRoom(chatRoom: ChatRoom) {
        this.chatRoom = chatRoom
    }

    /**
     * Returns the live list, so a later fetch or grant that clears and refills it also changes
     * what an earlier caller holds.
     */
    override fun getPermissionMemberList(): List<String> {
        return hasPermissionList
    }

    /**
     * Sends a friend request for applicantsStr in the room and passes the returned applyId to the
     * view. On error only the loading indicator is dismissed here; the enhancer is built with
     * errorToastShown(true).
     */
    override fun sendFriendRequest(chatServerId: Long, imRoomName: String, applyReason: String, numberOfInvitee: Int, applicantsStr: String) {
        val userService = UserService.getInstance()
        val token = userService.getCurrentUserToken()
        val rxRetrofitEnhancer = RxRetrofitEnhancer.Builder.newBuilder(context).
                onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
        rxRetrofitEnhancer
                .load(friendRequestDataSource.sendFriendRequest(token, chatServerId, imRoomName, applyReason, applicantsStr))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(object : RxSubscriber<FriendRequestResultPojo>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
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
     * Fetches the member tag names for the room. observeOn(Schedulers.io()) keeps onNext on a
     * background thread because it blocks on the latch, so every view call is posted back with
     * HandlerThreadUtils.runOnUIThread. Unlike the other requests errorToastShown is false, and
     * failures reach the view through onFailRickName instead.
     */
    override fun getNickName(imRoomId: Long) {
        val service = UserService.getInstance()
        val token = service.getCurrentUserToken()
        var rxRetrofitEnhancer = RxRetrofitEnhancer.Builder.newBuilder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
        rxRetrofitEnhancer.load(groupRickNameSource.getNickName(token, imRoomId))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onTerminateDetach()
                .doOnError { throwable ->
                    HandlerThreadUtils.runOnUIThread(Runnable {
                        view.onFailRickName(throwable.message)
                    })
                }
                .subscribe(object : RxSubscriber<GroupNickNamePojoList>() {

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable?.add(d)
                        view.showLoading("")
                    }

                    override fun onNext(result: GroupNickNamePojoList) {
                        // wait until the room detail request has finished
                        if (countDownLatch != null) {
                            // Blocks this io thread until the latch from the latest getRoomDetail
                            // reaches zero: on detail success, error, dispose, an empty room name,
                            // or a newer getRoomDetail call.
                            countDownLatch.await()
                        }
                        if (view != null) {
                            HandlerThreadUtils.runOnUIThread(Runnable {
                                // Each entry flagged current with a non-null tagName is passed to
                                // onSuccessRickName, so several such entries give several calls in
                                // list order; loading is dismissed after the loop either way.
                                for (data in result.data!!) {
                                    if (data.current) {
                                        if (data.tagName != null) {
                                            view.onSuccessRickName(data.tagName!!)
                                        }
                                    }
                                }
                                view.dismissLoading()
                            })
                        }

                    }

                    // Only hides loading here; the failure message reaches the view through the
                    // doOnError step above.
                    override fun onError(code: Int, msg: String) {
                        HandlerThreadUtils.runOnUIThread(Runnable {
                            view.dismissLoading()
                        })
                    }
                })

    }


}
