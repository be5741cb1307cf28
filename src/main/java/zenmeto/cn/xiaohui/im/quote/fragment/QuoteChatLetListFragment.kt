/*
 * Lists the chat messages of one subject so the user can tick up to three of them to quote.
 * getInstance puts the room, subject id and name into the arguments bundle, while the selection
 * callback is kept only as a field. initData asks the presenter to load the messages, and the
 * presenter answers through showChatLetData or showChatLetEmptyView. Each tick is forwarded to the
 * callback, and the size of the callback's quoteList decides whether the adapter still allows
 * ticking. That limit is set again when data arrives and when the fragment is shown again.
 */
package zenmeto.cn.xiaohui.im.quote.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.widget.popup.DividerItemDecoration

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.quote.OnCheckedChangeListener
import zenmeto.cn.xiaohui.im.quote.QuoteSelectedCallBack
import zenmeto.cn.xiaohui.im.quote.adapter.QuoteChatLetListAdapter
import zenmeto.cn.xiaohui.im.quote.bean.QuoteChatMessage
import zenmeto.cn.xiaohui.im.quote.contract.ChatLetContact
import zenmeto.cn.xiaohui.im.quote.presenter.ChatLetPresenterImpl

class QuoteChatLetListFragment : BaseXiaoHuiMvpFragment<ChatLetContact.IChatLetPresenter>(), ChatLetContact.IChatLetView {

    companion object {
        fun getInstance(roomAtDomain: String, subjectId: Long, subjectName: String, selectedCallBack: QuoteSelectedCallBack): QuoteChatLetListFragment {
            return QuoteChatLetListFragment().apply {
                arguments = Bundle().apply {
                    putString("roomAtDomain", roomAtDomain)
                    putLong("subjectId", subjectId)
                    putString("subjectName", subjectName)
                }
                this.selectedCallBack = selectedCallBack
            }
        }
    }

    /**
     * Null when the fragment was built without getInstance; every use goes through a null check,
     * so ticks are then not reported.
     */
    private var selectedCallBack: QuoteSelectedCallBack? = null

    /**
     * Falls back to -1 when there are no arguments or no stored id.
     */
    protected val subjectId by lazy {
        arguments?.getLong("subjectId", -1L) ?: -1L
    }
    protected val roomAtDomain by lazy {
        arguments?.getString("roomAtDomain") ?: ""
    }
    protected val subjectName by lazy {
        arguments?.getString("subjectName", "") ?: ""
    }

    private var chatLetList = arrayListOf<AbstractIMMessage>()

    /**
     * Built on first access with the host activity, so it must not be touched before the fragment
     * is attached.
     */
    private val chatLetMsgListAdapter: QuoteChatLetListAdapter by lazy {
        QuoteChatLetListAdapter(activity)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_reference_chatlet
    }

    override fun initView(rootView: View) {
        val linearLayoutManager = LinearLayoutManager(activity)
        // Uses view!! rather than rootView, so it relies on the fragment's view already existing
        // when initView runs.
        view!!.findViewById<RecyclerView>(R.id.rvChatLetList).layoutManager = linearLayoutManager
        view!!.findViewById<RecyclerView>(R.id.rvChatLetList).addItemDecoration(DividerItemDecoration.Builder(activity, 1)
                .setDividerLeft(DensityUtils.dp2px(16f))
                .setDividerRight(DensityUtils.dp2px(16f))
                .setDividerAlpha(255)
                .build()
        )
        view!!.findViewById<RecyclerView>(R.id.rvChatLetList).adapter = chatLetMsgListAdapter
        initEvent()
    }

    fun initEvent() {
        chatLetMsgListAdapter.onCheckedChangeListener = object : OnCheckedChangeListener<AbstractIMMessage> {
            override fun onCheckChanged(message: AbstractIMMessage, isChecked: Boolean) {
                selectedCallBack?.apply {
                    onQuoteChange(message, isChecked)
                    // Checking stays enabled only while fewer than three messages are quoted
                    val isEnable = (quoteList != null && quoteList.size < 3)
                    // The adapter is only refreshed when the allowed state flips. For example,
                    // quoteList going from 2 to 3 items disables ticking, but going from 3 to 4
                    // makes no call.
                    if (chatLetMsgListAdapter.isEnableCheck != isEnable) {
                        chatLetMsgListAdapter.updateCheckStatus(isEnable)
                    }
                }
            }
        }

    }

    override fun initData() {
        presenter.getChatLetData(roomAtDomain, subjectId, subjectName)
    }

    override fun initPresenter(): ChatLetContact.IChatLetPresenter {
        return ChatLetPresenterImpl(this)
    }

    /**
     * Nothing is reloaded on resume; data is fetched once through initData.
     */
    override fun reloadDataFromResume() = Unit

    override fun showChatLetData(data: ArrayList<QuoteChatMessage<AbstractIMMessage>>) {

        view!!.findViewById<RecyclerView>(R.id.rvChatLetList).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
        // Counts 0 quoted messages when there is no callback or no list, which leaves ticking
        // enabled.
        val size = if (selectedCallBack != null && selectedCallBack!!.quoteList != null) {
            selectedCallBack!!.quoteList.size
        } else {
            0
        }
        // Set before setData and notifyDataSetChanged so the rows are bound with the current
        // enabled state.
        chatLetMsgListAdapter.isEnableCheck = size < 3
        chatLetMsgListAdapter.setData(data)
        chatLetMsgListAdapter.notifyDataSetChanged()
    }

    /**
     * Does the reverse of showChatLetData: shows the empty text and hides the list.
     */
    override fun showChatLetEmptyView() {
        view!!.findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.rvChatLetList).visibility = View.GONE
    }

    override fun showErrorMsg(message: String) {
        showToastMsg(message)
    }

    override fun immersionBarEnabled() = false

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment becomes visible, the limit is recomputed from the shared quoteList.
        // Unlike initEvent, it calls updateCheckStatus even if the state is unchanged.
        if (!isHidden) {

            val size = if (selectedCallBack != null && selectedCallBack!!.quoteList != null) {
                selectedCallBack!!.quoteList.size
            } else {
                0
            }
            chatLetMsgListAdapter.updateCheckStatus(size < 3)
        }
    }
}
