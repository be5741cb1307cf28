/*
 * Base class for one tab of the search screen, typed by the result model that tab lists. It
 * switches between the result area (llMain) and a hint text (tvEmptyData), which shows an initial
 * hint, an empty-result message or a network-error message. A caller passes each keyword to
 * updateKeyWord. That method stores the keyword, passes the first-search flag to the presenter and
 * resets the initial hint. It then either cancels the presenter's search or hands the keyword to
 * the subclass's onUpdateKeyWord. Subclasses then call showLoadingView and showEmptyView. Every
 * view helper goes through requireView, so it must run only while the fragment's view exists.
 */
package zenmeto.cn.xiaohui.business.search

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.Cxt

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.business.search.model.SearchModelInterface
import zenmeto.cn.xiaohui.im.ContactSearchResultBean
import zenmeto.cn.xiaohui.im.ConversationSearchBean
import zenmeto.cn.xiaohui.model.ChatRoom
import zenmeto.cn.xiaohui.report.biz.SearchPagerEventReporter

abstract class BaseMainSearchFragment<T : SearchModelInterface>: BaseXiaoHuiMvpFragment<MainSearchProtocol.Presenter>(),
        MainSearchProtocol.View<T> {
    companion object{
        /**
         * Each factory returns a concrete tab fragment typed by the model it shows: contacts, chat
         * rooms or conversation search results.
         */
        fun getContactSearchFragmentInstance():BaseMainSearchFragment<ContactSearchResultBean>{
            return MainContactSearchFragment()
        }

        fun getGroupSearchFragmentInstance():BaseMainSearchFragment<ChatRoom>{
            return MainGroupSearchFragment()
        }

        fun getChatHistoryFragmentInstance():BaseMainSearchFragment<ConversationSearchBean>{
            return MainChatHistorySearchFragment()
        }
        /**
         * Only the empty and network-error codes have their own branch in showErrorViewByStatus;
         * this code and any other value show the initial input hint.
         */
        const val TYPE_INIT_STATUS:Int = 1024
        const val TYPE_EMPTY_STATUS:Int = 1025
        const val TYPE_NET_ERROR_STATUS:Int = 2016
    }

    private lateinit var mLayoutManager: LinearLayoutManager
    open var mFragmentTagName: String = ""
    var mKeyWord: String = ""
    /**
     * Passed to the presenter on every updateKeyWord; nothing in this class sets it to false.
     */
    var isFirstSearch:Boolean = true
    
    override fun getLayoutId(): Int {
        return R.layout.fragment_main_search
    }

    override fun initView(rootView: View) {
        mLayoutManager = LinearLayoutManager(activity)

        val dividerItemDecoration = DividerItemDecoration(activity, mLayoutManager.orientation)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.message_list_divider))
        // Uses requireView rather than the rootView parameter, so this works only once the
        // fragment's view has been created.
        requireView().findViewById<RecyclerView>(R.id.rvSearchResult).run {
           layoutManager = mLayoutManager
            addItemDecoration(dividerItemDecoration)
        }
        showErrorViewByStatus(TYPE_INIT_STATUS)
    }

    /**
     * Inside MainSearchActivity the activity's own loading dialog is used; in any other activity
     * the base fragment's behaviour runs; with no activity attached nothing is shown.
     */
    override fun showLoading(loadingMsg: String) {
        activity?.run {
            if(this is MainSearchActivity){
                this.showLoadingDialog()
            }else{
                super.showLoading(loadingMsg)
            }
        }
    }

    override fun dismissLoading() {
        activity?.run {
            if(this is MainSearchActivity){
                this.dismissLoadingDialog()
            }else{
                super.dismissLoading()
            }
        }

    }



    abstract fun onUpdateKeyWord(keyWord:String)
    fun updateKeyWord(keyWord: String) {
        mKeyWord = keyWord
        presenter.isFirstSearch(isFirstSearch)
        // Resetting to the initial hint before each search stops a previous empty or error message
        // from staying on screen while the new search runs.
        showErrorViewByStatus(TYPE_INIT_STATUS)
        // an empty keyword cancels the running search instead of starting a new one
        if(keyWord.isEmpty()){
            presenter.cancelSearch()
        }else{
            onUpdateKeyWord(keyWord)
        }
    }

    override fun immersionBarEnabled(): Boolean {
        return false;
    }
    /**
     * With the default false, the hint is hidden, the result area shown and a success event
     * reported; true shows the empty message, which reports an empty-result event instead.
     */
    fun showEmptyView(isShow: Boolean = false){
        if(isShow){
            showErrorViewByStatus(TYPE_EMPTY_STATUS)
        }else{
            SearchPagerEventReporter.searchResultSuccessReport()
            requireView().findViewById<TextView>(R.id.tvEmptyData).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llMain).visibility = View.VISIBLE
        }
    }

    fun showLoadingView(){
        requireView().findViewById<TextView>(R.id.tvEmptyData).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llMain).visibility = View.VISIBLE
        // Nothing in this class hides tvLoading again.
        requireView().findViewById<LinearLayout>(R.id.tvLoading).visibility = View.VISIBLE
    }



    /**
     * Always hides the result area and shows the hint text before the branch picks its text; the
     * drawable is passed in the second (top) slot, so each icon sits above its text.
     */
    private fun showErrorViewByStatus(statusType:Int){
        requireView().findViewById<LinearLayout>(R.id.llMain).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvEmptyData).visibility = View.VISIBLE
        when(statusType){
            TYPE_EMPTY_STATUS->{
                requireView().findViewById<TextView>(R.id.tvEmptyData).text = Cxt.getStr(R.string.search_empty_data_hint)
                requireView().findViewById<TextView>(R.id.tvEmptyData).setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_group_search_msg_not_data,0,0);
                SearchPagerEventReporter.searchResultEmptyReport()
            }
            TYPE_NET_ERROR_STATUS->{
                requireView().findViewById<TextView>(R.id.tvEmptyData).text = Cxt.getStr(R.string.search_net_work_error_hint)
                requireView().findViewById<TextView>(R.id.tvEmptyData).setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_search_net_work_error,0,0);
                // A network error is reported through the same empty-result event as an empty
                // search.
                SearchPagerEventReporter.searchResultEmptyReport()
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tvEmptyData).text = Cxt.getStr(R.string.search_init_status_input_hint)
                requireView().findViewById<TextView>(R.id.tvEmptyData).setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.main_search_empty,0,0);
            }
        }
    }

    fun resetSearchStatus(){
        mKeyWord = ""
        showErrorViewByStatus(TYPE_INIT_STATUS)
        // The keyword is cleared and the hint restored before the subclass hook runs.
        onResetSearchStatus()
    }

    abstract fun onResetSearchStatus()


}
