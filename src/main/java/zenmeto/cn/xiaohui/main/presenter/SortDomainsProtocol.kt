/*
 * Declares the contract between the domain-list screen and its presenter: the presenter's load and
 * search calls answer through the view's display methods.
 */
package zenmeto.cn.xiaohui.main.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.main.bean.DomainAdapterInfo
import zenmeto.cn.xiaohui.system.ChatServerInfo

public interface SortDomainsProtocol {

    interface View : BaseView {
        fun showSearchResult(searchDomainsResult : List<ChatServerInfo>)
        fun showSearchAllDomains(allDomains : List<DomainAdapterInfo>)
        fun showAllDomains(allDomains : List<DomainAdapterInfo>)
        fun showRecommandDomains(recommendDomains : List<ChatServerInfo>)
        fun setTotalSize(size : Int)
        fun showEmptyView()
    }

    interface Presenter : BasePresenter {
        fun loadDomains()
        fun loadRecommandDomains()
        /**
         * isRecomandSearch selects a flat ChatServerInfo result through showSearchResult, rather
         * than grouped results through showSearchAllDomains.
         */
        fun searchDomains(domains : String , isRecomandSearch : Boolean )
    }

}
