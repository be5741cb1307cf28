/*
 * Shows group-chat (ChatRoom) search results in the RecyclerView rvSearchResult, kept in a
 * SortedList that is bound to GroupSearchAdapter and ordered newest-joined first. initData must
 * run before any results arrive: mGroupResultList stays null until then, and every ?. call on it
 * would silently do nothing. A keyword update clears the old results and asks the presenter for
 * TYPE_GROUP matches starting at page 0. Results come back through onSearchSuccess or
 * onSearchFail, which fill the list or show the empty view.
 */
package zenmeto.cn.xiaohui.business.search

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.blankj.utilcode.util.ToastUtils
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.search.adapter.GroupSearchAdapter
import zenmeto.cn.xiaohui.business.search.presenter.MainSearchPresenter
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.model.ChatRoom

class MainGroupSearchFragment : BaseMainSearchFragment<ChatRoom>() {

    /**
     * 群聊列表搜索结果适配器
     */
    private val mGroupSearchAdapter = GroupSearchAdapter()

    /**
     * 群聊列表搜索结果（按最近加入时间倒序）
     */
    private var mGroupResultList: SortedList<ChatRoom>? = null

    override var mFragmentTagName: String = MainGroupSearchFragment::class.java.simpleName

    override fun initPresenter(): MainSearchProtocol.Presenter {
        return MainSearchPresenter(this)
    }

    override fun initData() {
        val resultView = view!!.findViewById<RecyclerView>(R.id.rvSearchResult)
        resultView.adapter = mGroupSearchAdapter
        // Through SortedListAdapterCallback, every insert, remove or clear on this list is
        // forwarded to mGroupSearchAdapter as item-level change notifications.
        mGroupResultList = SortedList(ChatRoom::class.java,
                object : SortedListAdapterCallback<ChatRoom>(mGroupSearchAdapter) {
                    // Sorts by meLastJoinAt in descending order. For example, o1 = 200 and o2 =
                    // 100 gives -1, so the room joined later comes first; equal times give 0.
                    override fun compare(o1: ChatRoom, o2: ChatRoom): Int {
                        return when {
                            o2.meLastJoinAt < o1.meLastJoinAt -> {
                                -1
                            }
                            o2.meLastJoinAt == o1.meLastJoinAt -> {
                                0
                            }
                            else -> {
                                1
                            }
                        }
                    }

                    // Content equality is judged only by hashCode, so whether a row is redrawn
                    // depends on how ChatRoom defines hashCode.
                    override fun areContentsTheSame(oldItem: ChatRoom, newItem: ChatRoom): Boolean {
                        return oldItem.hashCode() == newItem.hashCode()
                    }

                    // imRoomId is the identity key, so two objects for the same room are treated
                    // as one row.
                    override fun areItemsTheSame(item1: ChatRoom, item2: ChatRoom): Boolean {
                        return item1.imRoomId == item2.imRoomId
                    }

                })
        // The adapter reads rows from this same SortedList instance.
        mGroupSearchAdapter.setList(mGroupResultList)
    }

    override fun reloadDataFromResume() {
    }

    override fun onUpdateKeyWord(keyWord: String) {
        mGroupSearchAdapter.searchKeyWord = keyWord
        // Old results are cleared right away, so stale rows do not stay visible while the new
        // query runs.
        mGroupResultList?.clear()
        mGroupSearchAdapter.notifyDataSetChanged()
        presenter.searchHistory(keyWord, SearchType.TYPE_GROUP,0)
    }

    override fun onSearchFail(errorMsg:String) {
        showEmptyView(true)
        ToastUtils.showShort(errorMsg)
    }

    override fun onSearchSuccess(list: ArrayList<out ChatRoom>) {
        // An empty result does not clear the list here. That list was already emptied in
        // onUpdateKeyWord, so only the empty view changes.
        if (list.isEmpty()) {
            showEmptyView(true)
        } else {
            LogUtils.i("searchGroup","list-size:${list.size}")
            mGroupResultList?.clear()
            mGroupResultList?.addAll(list)
            mGroupSearchAdapter.setList(mGroupResultList)
            mGroupSearchAdapter.notifyDataSetChanged()
            showEmptyView(false)
        }
    }

    override fun onResetSearchStatus() {
        mGroupResultList?.clear()
        mGroupSearchAdapter.notifyDataSetChanged()
    }
}
