package zenmeto.cn.xiaohui.business.search

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import io.reactivex.Observable
import zenmeto.cn.xiaohui.business.search.model.SearchModelInterface
import zenmeto.cn.xiaohui.im.ContactSearchResultBean
import zenmeto.cn.xiaohui.im.ConversationSearchBean
import zenmeto.cn.xiaohui.model.ChatRoom

/**
 * @Description: 协议
 */
interface MainSearchProtocol {

    /**
     * 展示数据接口
     */
    interface View<T:SearchModelInterface>: BaseView {

        /**
         * 搜索失败
         */
        fun onSearchFail(errorMsg:String)

        /**
         * 搜索成功
         */
        fun onSearchSuccess(list: ArrayList<out T>)

    }

    /**
     * 业务逻辑接口
     */
    interface Presenter: BasePresenter {

        /**
         * 取消搜索
         */
        fun cancelSearch()

        /**
         * 标记是否是首次搜索
         */
        fun isFirstSearch(isFirstSearch:Boolean)

        /**
         * 根据关键字进行搜索
         */
        fun searchHistory(keyword: String,type: SearchType,page: Int)

    }

    /**
     * 数据层接口
     */
    interface Model{

        /**
         * 根据关键字搜索联系人(需要排除系统消息、自己)
         */
        fun queryContact(keyword: String): Observable<ArrayList<ContactSearchResultBean>>

        /**
         * 根据关键字搜索群聊
         */
        fun queryGroup(keyword: String): Observable<ArrayList<ChatRoom>>

        /**
         * 根据关键字搜索历史聊天记录
         */
        fun queryHistory(keyword: String,page:Int): Observable<ArrayList<ConversationSearchBean>>

    }

}
