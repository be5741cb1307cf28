/*
 * Validates a search keyword, sends the search to one of three model queries chosen by SearchType,
 * and passes the result list or error to the view. Each search kind has its own Disposable, and a
 * new search of that kind disposes the previous one, so a late result from an older query cannot
 * reach the view. cancelSearch and clear dispose all three. The isFirstSearch flag, which the view
 * sets, decides whether a loading indicator is shown and dismissed around each query.
 */
package zenmeto.cn.xiaohui.business.search.presenter

import android.annotation.SuppressLint

import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.search.MainSearchProtocol
import zenmeto.cn.xiaohui.business.search.SearchType
import zenmeto.cn.xiaohui.business.search.model.MainSearchModel
import zenmeto.cn.xiaohui.business.search.model.SearchModelInterface
import zenmeto.cn.xiaohui.im.ContactSearchResultBean
import zenmeto.cn.xiaohui.im.ConversationSearchBean
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.model.ChatRoom

/**
 *
 * <p>文件描述：主搜索列表展示页面的数据输出，目前仅支持联系人、群、聊天记录<p>
 * <p>
 */
class MainSearchPresenter<T : SearchModelInterface>(view: MainSearchProtocol.View<out T>) :BasePresenterImpl<MainSearchProtocol.View<out T>>(view),MainSearchProtocol.Presenter {

    /**
     * One subscription per search kind, so a new query replaces only the earlier query of its own
     * kind and leaves the other kinds running.
     */
    private var searchContactDisposable: Disposable? = null
    private var searchGroupDisposable: Disposable? = null
    private var searchHistoryDisposable: Disposable? = null

    private var mModel: MainSearchProtocol.Model = MainSearchModel()
    /**
     * Starts true, so queries show loading until the view calls isFirstSearch(false).
     */
    private var isFirstSearch = true

    /**
     * An empty keyword only shows a toast and returns, leaving any running query untouched. The
     * page argument is used only for chat history.
     */
    override fun searchHistory(keyword: String, type: SearchType, page: Int) {
        if(keyword.isEmpty()){
            ToastUtils.showShort(R.string.search_empty_input_hint)
            return
        }
        when(type){
            SearchType.TYPE_CONTACT->searchContact(keyword)
            SearchType.TYPE_GROUP->searchGroup(keyword)
            SearchType.TYPE_HISTORY->searchChatHistory(keyword,page)
        }
    }

    override fun isFirstSearch(isFirstSearch: Boolean) {
        this.isFirstSearch = isFirstSearch
    }

    override fun cancelSearch() {
        releaseDisposable(searchContactDisposable)
        releaseDisposable(searchGroupDisposable)
        releaseDisposable(searchHistoryDisposable)
    }

    @SuppressLint("CheckResult")
    private fun searchContact(keyword: String) {
        if (isFirstSearch) {
            view.showLoading("");
        }
        // Disposes the previous contact query before starting another, so only the newest
        // keyword's result is delivered.
        releaseDisposable(searchContactDisposable)
        // Both callbacks read isFirstSearch when they run, not when the query starts. Either
        // outcome dismisses loading under the same flag that showed it.
        searchContactDisposable = mModel.queryContact(keyword).subscribe(Consumer<ArrayList<ContactSearchResultBean>> {
            if (isFirstSearch) {
                view.dismissLoading();
            }
            // Casting to ArrayList<Nothing> lets the list pass through the view's out-projected
            // type. The cast is unchecked, so the list is passed as is.
            view.onSearchSuccess(it as ArrayList<Nothing>)
        },  Consumer<Throwable> {
            if (isFirstSearch) {
                view.dismissLoading();
            }
            LogUtils.i("searchContact", "search failed:" + it)
            // Falls back to the throwable's toString when it has no message, so the toast is never
            // built from null.
            ToastUtils.showShort(it.message ?: it.toString())
        });
    }

    @SuppressLint("CheckResult")
    private fun searchGroup(keyword: String) {
        LogUtils.i("searchGroup","keyword:"+keyword);
        if (isFirstSearch) {
            view.showLoading("");
        }
        releaseDisposable(searchGroupDisposable)
        searchGroupDisposable = mModel.queryGroup(keyword).subscribe(Consumer<ArrayList<ChatRoom>> {
            if (isFirstSearch) {
                view.dismissLoading();
            }
            view.onSearchSuccess(it as ArrayList<Nothing>)
        }, Consumer<Throwable> {
            if (isFirstSearch) {
                view.dismissLoading();
            }
            LogUtils.i("searchGroup", "search failed:" + it)
            ToastUtils.showShort(it.message ?: it.toString())
        });
    }

    @SuppressLint("CheckResult")
    private fun searchChatHistory(keyword: String, page: Int) {
        if (isFirstSearch) {
            view.showLoading("");
        }
        releaseDisposable(searchHistoryDisposable)
        // The page is passed straight to the model, so paging for chat history is handled there.
        searchHistoryDisposable = mModel.queryHistory(keyword,page).subscribe(Consumer<ArrayList<ConversationSearchBean>> {
            if (isFirstSearch) {
                view.dismissLoading();
            }
            view.onSearchSuccess(it as ArrayList<Nothing>)
        },Consumer<Throwable> {
            if (isFirstSearch) {
                view.dismissLoading();
            }
            LogUtils.i("searchChatHistory", "search failed:" + it)
            ToastUtils.showShort(it.message ?: it.toString())
        });
        // Logs the new subscription's hash code so it can be matched against the dispose log in
        // releaseDisposable.
        LogUtils.v("MainSearchModel",keyword+": add disposable-"+searchHistoryDisposable?.hashCode());
    }

    /**
     * Does nothing for null or already-disposed subscriptions, so it can be called repeatedly on
     * the same field.
     */
    private fun releaseDisposable(disposable: Disposable?){
        disposable ?: return
        if(!disposable.isDisposed){
            LogUtils.v("MainSearchModel","dispose:"+disposable.hashCode());
            disposable.dispose()
        }
    }

    override fun clear() {
        // Runs the base clear first, then disposes all three subscriptions.
        super.clear()
        releaseDisposable(searchContactDisposable)
        releaseDisposable(searchGroupDisposable)
        releaseDisposable(searchHistoryDisposable)
    }

}
