/*
 * Lists chat side-bar items for a chat page. The presenter is built with the group flag and click
 * listener that newInstance stored, initView wires a FastAdapter over a single ItemAdapter, and
 * initData asks the presenter to load items. Results come back through onLoadingBarItemsSucceed,
 * and the presenter can ask for the host activity's cached chat beans through
 * getCachedChatkitViewBeansFromHostPage.
 */
package zenmeto.cn.xiaohui.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.adapter.ChatSlideBarItemViewModel
import zenmeto.cn.xiaohui.im.AbstractChatActivity
import zenmeto.cn.xiaohui.im.ChatkitViewBean
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.presenter.ChatSlideBarPresenter
import zenmeto.cn.xiaohui.presenter.ChatSlideBarProtocol
import zenmeto.com.FastAdapterItemChildClickListener

class ChatSlideBarFragment : BaseXiaoHuiMvpFragment<ChatSlideBarProtocol.Presenter>(), ChatSlideBarProtocol.View {

    var isGroupChat = false

    var onItemClickListener: FastAdapterItemChildClickListener? = null

    companion object {

        const val TAG = "ChatSlideBarFragment"

        @JvmStatic
        fun newInstance(isGroupChat: Boolean, onItemClickListener: FastAdapterItemChildClickListener?): ChatSlideBarFragment {
            // The flag and listener are set as plain fields, not arguments, and initPresenter
            // reads them, so they must be set before the presenter is created.
            val fragment = ChatSlideBarFragment()
            fragment.isGroupChat = isGroupChat
            fragment.onItemClickListener = onItemClickListener
            return fragment
        }
    }

    /**
     * The lazy ItemAdapter holds the list data; fastAdapter only wraps it, and later results are
     * written into this same instance.
     */
    private val itemAdapter by lazy { ItemAdapter<ChatSlideBarItemViewModel>() }

    private var fastAdapter: FastAdapter<ChatSlideBarItemViewModel>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_chat_slidebar
    }

    override fun initPresenter(): ChatSlideBarProtocol.Presenter {
        return ChatSlideBarPresenter(this as ChatSlideBarProtocol.View, isGroupChat, onItemClickListener)
    }

    override fun initView(rootView: View) {
        rootView.findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(context)
        fastAdapter = FastAdapter.with(itemAdapter)
        rootView.findViewById<RecyclerView>(R.id.rvList).adapter = fastAdapter
    }

    override fun initData() {
        presenter.loadBarItems()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.v(TAG, "onHiddenChanged hidden : " + hidden)
    }

    /**
     * Left empty, so resuming reloads nothing and the list keeps the items from the last load.
     */
    override fun reloadDataFromResume() {

    }

    override fun onLoadingBarItemsSucceed(result: List<ChatSlideBarItemViewModel>) {
        // Clearing before adding replaces the whole list, so a repeated load never duplicates
        // items.
        itemAdapter.clear()
        itemAdapter.add(result)
    }

    override fun onLoadingBarItemFailed(msg: String) {
        // A failure is only logged and the current items stay on screen.
        LogUtils.v(TAG, msg)
    }

    override fun getCachedChatkitViewBeansFromHostPage(): List<ChatkitViewBean> {
        // chat type 4 for group chats, 3 otherwise
        val chatType = if (isGroupChat) 4 else 3
        // Returns an empty list when the host is not an AbstractChatActivity or when it returns
        // null.
        return (activity as? AbstractChatActivity)?.getUserDefineData(chatType) ?: emptyList()
    }

}
