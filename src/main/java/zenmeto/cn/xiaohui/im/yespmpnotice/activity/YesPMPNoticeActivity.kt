/*
 * Shows YesPMP assistant notices as a chat list, loading history in pages and adding live
 * messages. initData asks the presenter for a token. loadTokenSuccess stores the token, hands it
 * to the adapter and requests the first page with cursor 0. loadDataSuccess merges each page into
 * a time-ordered SortedList and saves the returned id as the cursor for the next pull-to-refresh.
 * EventBus delivers new messages one at a time, and messages are marked read through the
 * presenter.
 */
package zenmeto.cn.xiaohui.im.yespmpnotice.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.yespmpnotice.adapter.YesPMPChatMsgAdapter
import zenmeto.cn.xiaohui.im.yespmpnotice.bean.YesPMPMessage
import zenmeto.cn.xiaohui.im.yespmpnotice.event.YesPMPAssistantMessageEvent
import zenmeto.cn.xiaohui.im.yespmpnotice.menu.YesPMPAssistantPopupWindow
import zenmeto.cn.xiaohui.im.yespmpnotice.presenter.YesPMPNoticePresenter
import zenmeto.cn.xiaohui.im.yespmpnotice.presenter.YesPMPNoticeProtocol

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * YesPMP助手通知
 */
class YesPMPNoticeActivity : AbstractYesPMPActivity<YesPMPNoticeProtocol.Presenter>(),YesPMPNoticeProtocol.View {

    /**
     * Null until loadTokenSuccess runs; refresh and read-status updates do nothing while it is
     * null.
     */
    var yesPMPToken: String? = null
    /**
     * Paging cursor: 0 means no page has loaded yet; afterwards it holds the id from the last
     * successful page.
     */
    var localId: Int = 0
    val chatMsgAdapter = YesPMPChatMsgAdapter()
    private val mExtraPopupWindow by lazy { YesPMPAssistantPopupWindow(this) }
    /**
     * Keeps messages sorted by gmtCreatedStamp, oldest first, so index size()-1 is always the
     * newest. The callback is bound to chatMsgAdapter, so inserts notify the adapter directly.
     */
    private val yesPMPSortedList by lazy {
        SortedList(YesPMPMessage::class.java,object :SortedListAdapterCallback<YesPMPMessage>(chatMsgAdapter){
            override fun compare(o1: YesPMPMessage, o2: YesPMPMessage): Int {
                // Returning 0 for the same messageId makes SortedList treat the incoming copy as
                // an update instead of a second row.
                return if (areItemsTheSame(o1,o2)){
                    0
                }else {
                    val age1 = o1.gmtCreatedStamp
                    val age2 = o2.gmtCreatedStamp
                    if (age1 < age2) -1 else if (age1 == age2) 0 else 1
                }
            }

            // Always false, so an update to an existing item is always reported to the adapter as
            // a change and the row is rebound.
            override fun areContentsTheSame(p0: YesPMPMessage, p1: YesPMPMessage): Boolean {
                return false
            }

            override fun areItemsTheSame(item1: YesPMPMessage, item2: YesPMPMessage): Boolean {
                val messageId1 = item1.messageId
                val messageId2 = item2.messageId
                // A null or empty messageId never matches anything. For example, "a" and "a" give
                // true, but "" and "" give false, so such messages are never deduplicated.
                return !(TextUtils.isEmpty(messageId1) ||TextUtils.isEmpty(messageId2)) && messageId1 == messageId2
            }
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tvTitle).text = "YesPMP助手"
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.ivSubAction).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivSubAction).setImageResource(R.drawable.icon_chat_top_rig)
        findViewById<ImageView>(R.id.ivSubAction).setOnClickListener {
            mExtraPopupWindow.showAsDropDown(findViewById<ImageView>(R.id.ivSubAction))
        }
        findViewById<TextView>(R.id.tvNewMsgNotify).setOnClickListener {
            // Jumps to the newest message and hides the banner that refreshYesPMPAssistantContent
            // shows.
            findViewById<RecyclerView>(R.id.yespmpChatList).smoothScrollToPosition(yesPMPSortedList.size() - 1)
            findViewById<TextView>(R.id.tvNewMsgNotify).visibility = View.GONE
        }


        findViewById<SwipeRefreshLayout>(R.id.yesPMPAssistantRefresh).setOnRefreshListener {
            // Asks for the 10 messages before the current cursor.
            yesPMPToken?.let { addDisposable(presenter.getNextPageMessage(it, localId, 10)) }
        }
        findViewById<RecyclerView>(R.id.yespmpChatList).adapter = chatMsgAdapter
        chatMsgAdapter.setDataSource(yesPMPSortedList)
    }

    /**
     * Generic IM messages are ignored here; assistant messages arrive through
     * refreshYesPMPAssistantContent.
     */
    override fun onEventMainThread(imMessage: AbstractIMMessage) {
        return
    }

    override fun initPresenter(): YesPMPNoticePresenter {
        return YesPMPNoticePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_yespmp_notice
    }

    override fun initData() {
        presenter.getYesPmpToken()
    }

    override fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun loadDataSuccess(id: Int, userYesPMPDataByPage: List<YesPMPMessage>) {
        findViewById<SwipeRefreshLayout>(R.id.yesPMPAssistantRefresh).isRefreshing = false
        // -1 means there are no more pages; the list and the cursor are left unchanged.
        if (id == -1){
            showToast(getString(R.string.srl_footer_nothing))
        }else {
            yesPMPSortedList.addAll(userYesPMPDataByPage)
            // Only the first load (cursor still 0) scrolls to the bottom and marks the first
            // message of the page for a read-status update.
            if (localId == 0){
                findViewById<RecyclerView>(R.id.yespmpChatList).scrollToPosition(yesPMPSortedList.size()-1)
                updateMessageReadStatus(userYesPMPDataByPage[0])
            }
            localId = id
        }
    }

    override fun loadDataFailed(it: Throwable) {
        findViewById<SwipeRefreshLayout>(R.id.yesPMPAssistantRefresh).isRefreshing = false
        showToast(it.message)
    }

    override fun loadTokenSuccess(token: String) {
        yesPMPToken = token
        chatMsgAdapter.setYesPMPToken(token)
        // Cursor 0 makes loadDataSuccess treat this result as the initial page.
        addDisposable(presenter.getNextPageMessage(token,0,10))
    }

    override fun updateUserUnreadStatusSuccess() {
        // The local unread count is cleared only after the presenter reports success.
        IMChatDataDao.getInstance().clearYesPMPAssistantUnreadCount()
    }

    /**
     * Delivered on the main thread, queued in order after earlier events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun refreshYesPMPAssistantContent(yesPMPAssistantMessageEvent: YesPMPAssistantMessageEvent){
        val layoutManager = findViewById<RecyclerView>(R.id.yespmpChatList).layoutManager as LinearLayoutManager
        val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
        // Checked before the insert: if the last item was fully visible, the list follows the new
        // message. For example, with size 5 and last visible 4, it scrolls to index 5 after the
        // add; otherwise the new-message banner appears.
        val needScroll = lastVisibleItemPosition  == yesPMPSortedList.size() - 1
        // indexOf relies on the callback's compare and areItemsTheSame, so a message already in
        // the list is skipped.
        if (yesPMPSortedList.indexOf(yesPMPAssistantMessageEvent.yesPMPMessage) == -1){
            yesPMPSortedList.add(yesPMPAssistantMessageEvent.yesPMPMessage)
            if (needScroll){
                findViewById<RecyclerView>(R.id.yespmpChatList).smoothScrollToPosition(yesPMPSortedList.size() - 1)
            }else {
                findViewById<TextView>(R.id.tvNewMsgNotify).visibility = View.VISIBLE
            }
            updateMessageReadStatus(yesPMPAssistantMessageEvent.yesPMPMessage)
        }
    }


    private fun updateMessageReadStatus(yesPMPMessage: YesPMPMessage) {
        // Only messages whose isRead equals 2 are sent to the presenter, and only once a token
        // exists.
        if (yesPMPMessage.isRead == 2){
            yesPMPToken?.let { presenter.updateUserUnreadStatus(it,yesPMPMessage.messageId) }
        }
    }

}
