/*
 * Lists the chat messages of one room that involve mentions, loaded from the local chat store,
 * with an isAtMe flag that is passed to the store query and, when true, also filters the rows. The
 * factory methods put the flag, room and subject id into the arguments bundle, and lazy properties
 * read them back. initData fills dataList through getMessageFromDb and then shows either the empty
 * label or the list. The adapter wraps the same dataList instance and shows at most four rows
 * until the more-history button removes that limit.
 */
package zenmeto.cn.xiaohui.im.groupseach

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.lanvalor.xhcommonlib.utils.CommonUtils

import kotlinx.android.synthetic.main.fragment_search_at.view.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiFragment
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class SearchAtFragment : BaseXiaoHuiFragment() {

    companion object {
        fun newAtMeInstance(roomAtDomain: String, subjectId: Long): Fragment {
            return newInstance(true, roomAtDomain, subjectId)
        }

        fun newMyAtInstance(roomAtDomain: String, subjectId: Long): Fragment {
            return newInstance(false, roomAtDomain, subjectId)
        }

        fun newInstance(isAtMe: Boolean, roomAtDomain: String, subjectId: Long): Fragment {
            val args = Bundle()
            val fragment = SearchAtFragment()
            args.putBoolean("isAtMe", isAtMe)
            args.putString("roomAtDomain", roomAtDomain)
            args.putLong("subjectId", subjectId)
            fragment.arguments = args
            return fragment
        }

    }

    private val isAtMe by lazy {
        // The true fallback applies only when no arguments bundle is set at all; a bundle that
        // lacks the key yields false from getBoolean.
        arguments?.getBoolean("isAtMe") ?: true
    }

    private val roomAtDomain by lazy {
        arguments?.getString("roomAtDomain") ?: ""
    }
    private val subjectId by lazy {
        arguments?.getLong("subjectId") ?: 0L
    }

    /**
     * This is the same list instance given to the adapter below. getMessageFromDb clears and
     * refills it in place rather than replacing it, so the adapter keeps reading the current rows.
     */
    var dataList = ArrayList<AbstractIMMessage>()

    private var adapter = SearchAtListAdapter(dataList)

    override fun getLayoutId(): Int = R.layout.fragment_search_at

    override fun initArgumentData(argument: Bundle?) {
    }

    override fun initView(rootView: View) {
        rootView.rvSearchResult.layoutManager = LinearLayoutManager(context)
        adapter.conTitle = ""
        adapter.conIcon = ""
        adapter.subjectId = subjectId
        rootView.rvSearchResult.adapter = adapter
    }

    override fun initEvent() {
        // This is a one-way switch. It ends the adapter's truncated mode so every loaded message
        // is shown, redraws the list, then hides the button because nothing is held back any more.
        mRootView.tvMoreHistory.clickWithTrigger {
            adapter.isSearchMoreMode = false
            adapter.notifyDataSetChanged()
            mRootView.tvMoreHistory.visibility = View.GONE
        }
    }

    override fun initData() {
        getMessageFromDb()
        if (dataList.isEmpty()) {
            mRootView.tvEmpty.visibility = View.VISIBLE
            mRootView.rvSearchResult.visibility = View.GONE
            mRootView.tvMoreHistory.visibility = View.GONE
        } else {
            mRootView.tvEmpty.visibility = View.GONE
            mRootView.rvSearchResult.visibility = View.VISIBLE
            val titlebarColor = SkinService.getSkinEntity().titleBarColor
            mRootView.tvMoreHistory.setTextColor(CommonUtils.parseColor(titlebarColor))
            // The button appears only when the rows exceed the adapter's cap. For example, 5
            // messages show 4 rows plus the button, while exactly 4 messages show all rows and no
            // button.
            mRootView.tvMoreHistory.visibility = if (dataList.size > SearchAtListAdapter.DEFAULT_LIST_COUNT) View.VISIBLE else View.GONE
        }
    }

    override fun reloadDataFromResume() {
    }

    private fun getMessageFromDb() {
        val currentUser = UserService.getInstance().currentUser
        val imUser = currentUser.imUser
        val userAtDomain = currentUser.userAtDomain
        // Clearing first keeps a repeated load from appending duplicates to the list the adapter
        // shares.
        dataList.clear()
        val chatHistoryList =
            IMChatDataDao.getInstance().getAtChatHistory(imUser, userAtDomain, roomAtDomain, 0, null, isAtMe)
        chatHistoryList.forEach { chatHistory ->
            if (isAtMe && !IMChatDataDao.getInstance().isSomeOneAtMe(chatHistory)) {
                return@forEach
            }
            val imMessage = XMPPMessageParser.transform(chatHistory)
            dataList.add(imMessage)
        }
    }
}
