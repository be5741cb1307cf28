/*
 * Finishes quitting a room once the quit tip message has been sent. It asks GroupChatService to
 * leave the room, removes the room's local traces, then emits the outcome to the Rx observer. Any
 * failure along the way emits false, and true is emitted only after the local cleanup. Each path
 * calls onNext once and then onComplete.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.Observer

import zenmeto.cn.xiaohui.business.conversation.ConversationService
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService
import zenmeto.cn.xiaohui.im.smack.CommonMessageService
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener

internal class QuitRoomResultListener(private val source: QuitRoomSource,
                                      private val groupChatService: GroupChatService,
                                      private val roomAtDomain: String,
                                      private val observer: Observer<in Boolean>) : AbstractIMMessageService.MessageResultListener {

    override fun callback(resId: Int, imMessage: AbstractIMMessage?) {
        LogUtils.v(MoreToOneInfoPresenter.TAG, "send quit tip end,resId:$resId")
        // Only a resId of 0 goes on to leave the room; any other value emits false without calling
        // quitRoom.
        if (resId == 0) {
            groupChatService.quitRoom(source.chatRoom.im_room_name,
                object : BizIgnoreResultListener {
                    override fun callback() {
                        // Local cleanup uses roomAtDomain, the name@muc id built in
                        // QuitRoomSource. It runs before the conversation update event is posted
                        // and before true is emitted.
                        val commonMessageService = CommonMessageService.getInstance()
                        commonMessageService.deleteSingleConversation(roomAtDomain)
                        commonMessageService.deleteHistory(roomAtDomain)
                        groupChatService.removeCacheRoom(roomAtDomain)
                        ConversationService.getInstance().postUpdateConversationEvent(roomAtDomain)
                        observer.onNext(true)
                        observer.onComplete()
                    }
                },
                object : BizFailListener {
                    override fun callback(code: Int, msg: String?) {
                        observer.onNext(false)
                        observer.onComplete()
                    }
                })
        } else {
            observer.onNext(false)
            observer.onComplete()
        }
    }

}
