/*
 * Gathers the chat-note items that the model emits into one list and hands them to the view only
 * when the stream completes. Each call to getChatLetData starts with an empty list, so the list is
 * rebuilt each time. An error shows the empty view together with the error text. clear disposes
 * the stored subscription, and isFinished reports whether that has happened.
 */
package zenmeto.cn.xiaohui.im.quote.presenter

import android.os.Bundle
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.quote.bean.QuoteChatMessage
import zenmeto.cn.xiaohui.im.quote.contract.ChatLetContact
import zenmeto.cn.xiaohui.im.quote.model.ChatLetModelImpl

class ChatLetPresenterImpl(var view: ChatLetContact.IChatLetView) : ChatLetContact.IChatLetPresenter {

    private var disposable: Disposable? = null
    private val chatLetList = arrayListOf<QuoteChatMessage<AbstractIMMessage>>()
    private val model = ChatLetModelImpl()

    /**
     * 获取小纸条
     */
    override fun getChatLetData(roomAtDomain: String, subjectId: Long, subjectName: String) {
        // The list is cleared when the subscription starts, so each new request rebuilds it from
        // nothing instead of adding to an earlier result.
        disposable = model.getChatLetData(roomAtDomain, subjectId, subjectName).doOnSubscribe {
            chatLetList.clear()
        }.subscribe(Consumer {
            chatLetList.add(it)
        }, Consumer {
            view.showChatLetEmptyView()
            view.showErrorMsg(it.message ?: "")
        }, Action {
            // This runs only on completion, so the view gets nothing until the model's stream
            // ends. A stream that ends without emitting shows the empty view.
            if (chatLetList.isNotEmpty()) {
                if (chatLetList.size > 1) {
                    // Items with the largest createTime come first. For example, times 5, 9 and 7
                    // are shown in the order 9, 7, 5.
                    chatLetList.sortByDescending { item -> item.message.createTime }
                }
                view.showChatLetData(chatLetList)
            } else {
                view.showChatLetEmptyView()
            }
        })
    }

    override fun isFinished(): Boolean {
        // This is false before any request has been made, because disposable is still null.
        return disposable != null && disposable!!.isDisposed
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun reset() {

    }

    override fun clear() {
        disposable?.dispose()
    }
}
