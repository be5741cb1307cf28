/*
 * Shows paged chat-history search results in a list. A keyword update resets the paging state,
 * clears the list and asks the presenter for page 0. Scrolling to the last item then requests the
 * next page. The presenter reports back through onSearchSuccess or onSearchFail, which append rows
 * or roll back the page and set the footer text. The callbacks share curPage, isLoading and
 * hasMoreData, and initView must run first because it assigns tvFoot.
 */
package zenmeto.cn.xiaohui.business.search

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.search.adapter.ConversationSearchAdapter
import zenmeto.cn.xiaohui.business.search.presenter.MainSearchPresenter
import zenmeto.cn.xiaohui.im.ConversationSearchBean

class MainChatHistorySearchFragment: BaseMainSearchFragment<ConversationSearchBean>() {

    override var mFragmentTagName: String = MainChatHistorySearchFragment::class.java.simpleName
    //聊天记录
    private var mChatHistoryAdapter = ConversationSearchAdapter()
    /**
     * The adapter is given this list in initData, so every change here is followed by an adapter
     * notify call.
     */
    private var mChatHistoryDataList = ArrayList<ConversationSearchBean>()
    private var isSearchMoreChatHistoryMode = true
    /**
     * Holds the number of the last page requested, starting at 0. It goes up before a page request
     * and comes back down if that request fails.
     */
    private var curPage = 0
    private lateinit var tvFoot: TextView
    private var isLoading = false
    private var hasMoreData = true

    override fun initPresenter(): MainSearchProtocol.Presenter {
        return MainSearchPresenter(this)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        val rvHistorySearchResult = requireView().findViewById<RecyclerView>(R.id.rvSearchResult)
        rvHistorySearchResult.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    val lastVisibleItem = layoutManager?.findLastVisibleItemPosition()?:0
                    val visibleItemCount = layoutManager?.childCount?:0
                    val totalItemCount = layoutManager?.itemCount?:0
                    // The childCount check stops a load when nothing is laid out. Otherwise, with
                    // 10 rows, lastVisibleItem 9 >= 10 - 1 triggers the next page.
                    if(visibleItemCount > 0 && lastVisibleItem >= totalItemCount -1){
                        checkLoadMore()
                    }
                }
            }
        })
        //初始化FootView
        val footView = layoutInflater.inflate(R.layout.common_load_more_foot, null)
        // tvFoot is lateinit, so checkLoadMore and the search callbacks need initView to have run
        // before them.
        tvFoot = footView.findViewById(R.id.tv_foot)
        mChatHistoryAdapter.setFootView(footView)
        tvFoot.setText(R.string.srl_footer_pulling)
    }

    private fun checkLoadMore() {
        // Both the first-page search in onUpdateKeyWord and each later page set isLoading, so this
        // guard stops paging while a request is running.
        if(hasMoreData && !isLoading) {
            isLoading = true
            tvFoot.setText(R.string.srl_footer_loading)
            // The number goes up before the request so the presenter gets the next page.
            // onSearchFail undoes this step.
            curPage++
            presenter.searchHistory(
                mChatHistoryAdapter.keyWord,
                SearchType.TYPE_HISTORY,
                curPage
            )
        }
    }

    override fun initData() {
        val rvHistorySearchResult = requireView().findViewById<RecyclerView>(R.id.rvSearchResult)
        rvHistorySearchResult.adapter = mChatHistoryAdapter
        mChatHistoryAdapter.setList(mChatHistoryDataList)
    }

    override fun reloadDataFromResume() {

    }

    override fun onUpdateKeyWord(keyWord: String) {
        curPage = 0
        hasMoreData = true
        // Setting isLoading here blocks scroll-triggered paging until the first page answers.
        isLoading = true

        showLoadingView()

        mChatHistoryDataList.clear()
        mChatHistoryAdapter.notifyDataSetChanged()

        mChatHistoryAdapter.updateKeyWord(keyWord)

        presenter.searchHistory(keyWord, SearchType.TYPE_HISTORY, curPage)
    }

    override fun onSearchFail(errorMsg: String) {
        requireView().findViewById<LinearLayout>(R.id.tvLoading).visibility=View.GONE
        isLoading = false
        // A failed later page rolls curPage back, so the next scroll retries that same page. A
        // failed first page shows the empty view instead.
        if(curPage > 0){
            curPage--
            tvFoot.setText(R.string.srl_footer_pulling)
        }else{
            showEmptyView(true)
        }
        ToastUtils.showShort(errorMsg)
    }

    override fun onSearchSuccess(list: ArrayList<out ConversationSearchBean>) {
        requireView().findViewById<LinearLayout>(R.id.tvLoading).visibility=View.GONE
        isLoading = false

        // An empty first page leaves the list as onUpdateKeyWord cleared it and shows only the
        // empty view.
        if(curPage == 0 && list.isEmpty()){
            showEmptyView(true)
        }else{
            if(list.isNotEmpty()) {

                if(curPage <= 0){
                    mChatHistoryDataList.clear()
                }

                // The start index is read before addAll, so 10 old rows plus 10 new ones insert
                // the range at 10 with a count of 10.
                val start = mChatHistoryDataList.size
                mChatHistoryDataList.addAll(list)
                mChatHistoryAdapter.notifyItemRangeInserted(start, list.size)
                showEmptyView(false)

                // 一页10条，不足一页说明没有更多
                if(list.size < 10){
                    //没有数据了
                    hasMoreData = false
                    tvFoot.setText(R.string.srl_footer_nothing)
                }else{
                    //还有更多
                    tvFoot.setText(R.string.srl_footer_pulling)
                }
            }else{
                //没有数据了
                hasMoreData = false
                tvFoot.setText(R.string.srl_footer_nothing)
            }
        }

    }

    /**
     * Clears the results and the paging state without sending a request, and it leaves the
     * adapter's keyword unchanged.
     */
    override fun onResetSearchStatus() {
        curPage = 0
        hasMoreData = true
        // isLoading is cleared here so a reply still outstanding cannot leave paging blocked.
        isLoading = false

        tvFoot.setText(R.string.srl_footer_pulling)
        requireView().findViewById<LinearLayout>(R.id.tvLoading).visibility=View.GONE


        mChatHistoryDataList.clear()
        mChatHistoryAdapter.notifyDataSetChanged()

        isSearchMoreChatHistoryMode = false
    }
}
