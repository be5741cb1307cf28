/*
 * Model, view and presenter roles for essence answers. The model returns one page of raw
 * AnswerItem values, and the view receives the answers wrapped as checkable QuoteChatMessage rows.
 */
package zenmeto.cn.xiaohui.im.quote.contract

import com.lanvalor.xhcommonlib.mvp.BasePresenter

import io.reactivex.Observable

import zenmeto.cn.xiaohui.im.quote.bean.QuoteChatMessage
import zenmeto.cn.xiaohui.model.AnswerItem

/** The quotable essence answers of a group topic, paged and searched. */
interface EssenceContract {
    interface IEssenceModel {
        /**
         * pageIndex and pageCount select the page, and each emission is a whole list, unlike the
         * chatlet model.
         */
        fun getEssenceData(subjectId: Long, pageIndex: Int, pageCount: Int): Observable<ArrayList<AnswerItem>>
    }

    interface IEssenceView {
        fun showEssenceData(data: ArrayList<QuoteChatMessage<AnswerItem>>)
        fun showEssenceEmptyView()
        /**
         * A separate callback from showEssenceEmptyView, so the view can tell an empty search
         * result apart from a topic with no answers.
         */
        fun showSearchEmptyView()
        fun showErrorMsg(message: String)
    }

    interface IEssencePresenter : BasePresenter {
        fun getEssenceData(subjectId: Long, isRefresh: Boolean)
        fun searchEssenceData(subjectId: Long, keyWord: String)
    }
}
