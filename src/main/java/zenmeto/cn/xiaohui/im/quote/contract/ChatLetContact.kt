/*
 * Model, view and presenter roles for loading a topic's chatlet cards. The model emits cards one
 * at a time as QuoteChatMessage rows. The view receives them as one list, an empty state, or an
 * error text.
 */
package zenmeto.cn.xiaohui.im.quote.contract

import com.lanvalor.xhcommonlib.mvp.BasePresenter

import io.reactivex.Observable

import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.quote.bean.QuoteChatMessage

/** The quotable chatlet cards of a group topic. */
interface ChatLetContact {
    interface IChatLetModel {
        /**
         * Each emission is a single row rather than a list, so a caller that needs the whole list
         * has to gather the emissions.
         */
        fun getChatLetData(roomAtDomain: String, subjectId: Long, subjectName: String): Observable<QuoteChatMessage<AbstractIMMessage>>
    }

    interface IChatLetView {
        fun showChatLetData(data: ArrayList<QuoteChatMessage<AbstractIMMessage>>)
        fun showChatLetEmptyView()
        fun showErrorMsg(message: String)
    }

    interface IChatLetPresenter : BasePresenter {
        fun getChatLetData(roomAtDomain: String, subjectId: Long, subjectName: String)
    }
}
