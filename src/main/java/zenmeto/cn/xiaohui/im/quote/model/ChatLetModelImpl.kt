/*
 * Builds a reactive stream of quotable chatlet messages for one group room. On first use it
 * creates a GroupMessageService from the room, subject id and subject name. It then emits each
 * chatLetMessage entry that IMMsgQuoteHelper accepts, wrapped in QuoteChatMessage, working on the
 * io scheduler and delivering on the Android main thread.
 */
package zenmeto.cn.xiaohui.im.quote.model

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.GroupMessageService
import zenmeto.cn.xiaohui.im.IMComplexChatletContent
import zenmeto.cn.xiaohui.im.IMSimpleChatletContent
import zenmeto.cn.xiaohui.im.quote.bean.QuoteChatMessage
import zenmeto.cn.xiaohui.im.quote.contract.ChatLetContact
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper

class ChatLetModelImpl: ChatLetContact.IChatLetModel {

    private lateinit var groupMessageService: GroupMessageService

    override fun getChatLetData(roomAtDomain: String, subjectId: Long, subjectName: String): Observable<QuoteChatMessage<AbstractIMMessage>> {
        // The service is created only on the first call; later calls reuse it, and their arguments
        // are not applied.
        if(!::groupMessageService.isInitialized){
            groupMessageService = GroupMessageService(roomAtDomain, subjectId, subjectName)
        }
        return Observable.fromIterable(groupMessageService.chatLetMessage)
                .filter { message ->
                    val chatLetId : String = when(message.content){
                        is IMSimpleChatletContent -> (message.content as IMSimpleChatletContent).chatletId
                        is IMComplexChatletContent -> (message.content as IMComplexChatletContent).chatletId
                        else -> ""
                    }
                    IMMsgQuoteHelper.isChatLetCanQuote(chatLetId,message)
                }
                .map { msg ->
                    QuoteChatMessage(msg)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
