/*
 * Shows the essence answers of one subject as a checkable list, lets the user filter them by a
 * trimmed search key, and reports each check or uncheck to a QuoteSelectedCallBack. The presenter
 * loads or searches the data and then calls back one of the three show methods, which each leave
 * exactly one of the list, the empty hint or the search-empty hint visible. The adapter's
 * check-enabled flag is derived from the size of the callback's quoteList. It is recomputed after
 * each check change, each data load and each time the fragment is shown again.
 */
package zenmeto.cn.xiaohui.im.quote.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.widget.popup.DividerItemDecoration
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.groupchat.EssenceBoardService
import zenmeto.cn.xiaohui.im.quote.OnCheckedChangeListener
import zenmeto.cn.xiaohui.im.quote.QuoteSelectedCallBack
import zenmeto.cn.xiaohui.im.quote.adapter.QuoteEssenceListAdapter
import zenmeto.cn.xiaohui.im.quote.bean.QuoteChatMessage
import zenmeto.cn.xiaohui.im.quote.contract.EssenceContract
import zenmeto.cn.xiaohui.im.quote.presenter.EssencePresenterImpl
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper
import zenmeto.cn.xiaohui.model.AnswerItem
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class QuoteEssenceListFragment : BaseXiaoHuiMvpFragment<EssenceContract.IEssencePresenter>(), EssenceContract.IEssenceView {

    /**
     * Read lazily from the arguments that getInstance sets; falls back to -1 when the arguments or
     * the key are missing.
     */
    protected val subjectId by lazy {
        arguments?.getLong("subjectId", -1L) ?: -1L
    }

    protected val roomAtDomain by lazy {
        arguments?.getString("roomAtDomain") ?: ""
    }

    /**
     * Kept in a plain field rather than in the arguments Bundle, so only a fragment built through
     * getInstance, or given one later, receives it.
     */
    var selectedCallBack: QuoteSelectedCallBack? = null

    protected val essenceBoardService : EssenceBoardService = EssenceBoardService.getInstance()

    private val answerListAdapter by lazy {
        QuoteEssenceListAdapter(activity)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_essence
    }

    override fun reloadDataFromResume() {
    }

    override fun initView(rootView: View) {

        // Pull-to-refresh and load-more are both off, so the list changes only through initData or
        // a search.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshEssence).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshEssence).setEnableLoadMore(false)
        val manager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvAnswerList).layoutManager = manager
        // Divider lines are inset 56dp from the left and 16dp from the right.
        requireView().findViewById<RecyclerView>(R.id.rvAnswerList).addItemDecoration(DividerItemDecoration.Builder(activity, 1)
            .setDividerLeft(DensityUtils.dp2px(56f))
            .setDividerRight(DensityUtils.dp2px(16f))
            .setDividerAlpha(255)
            .build())
        requireView().findViewById<RecyclerView>(R.id.rvAnswerList).adapter = answerListAdapter

        initEvent()
    }

    fun initEvent() {
        requireView().findViewById<EditText>(R.id.etSearchInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Setting the text again from inside this watcher runs it again with the new value.
            // Only that second pass, with nothing left to trim, reaches the search.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    // Text made only of spaces or control characters is cleared. That clear runs
                    // the watcher again with empty text, which searches with "".
                    if (TextUtils.isEmpty(s.toString().trim { it <= ' ' })) {
                        requireView().findViewById<EditText>(R.id.etSearchInput).setText("")
                        return
                    }
                    // For example, " abc" is replaced by "abc" with the cursor at its end. The
                    // next pass then searches "abc".
                    if (s.toString() != s.toString().trim { it <= ' ' }) {
                        requireView().findViewById<EditText>(R.id.etSearchInput).setText(s.toString().trim { it <= ' ' })
                        requireView().findViewById<EditText>(R.id.etSearchInput).setSelection(s.toString().trim { it <= ' ' }.length)
                        return
                    }
                }
                // Empty text also reaches this line, so an empty key is searched as well.
                searchEssence(s.toString().trim { it <= ' ' })
            }
        })
        // Clearing through the text field also triggers the watcher, which runs a search with "".
        requireView().findViewById<ImageView>(R.id.ivClear).clickWithTrigger {
            requireView().findViewById<EditText>(R.id.etSearchInput).setText("")
        }

        // The callback is told first, and quoteList is read afterwards, so the size already counts
        // this change.
        answerListAdapter.setOnCheckedChangeListener(object : OnCheckedChangeListener<AnswerItem> {
            override fun onCheckChanged(t: AnswerItem, isChecking: Boolean) {
                //safe call.
                selectedCallBack?.let { callBack ->
                    callBack.onQuoteChange(IMMsgQuoteHelper.convertEssenceToImMessage(t), isChecking)
                    // A null list disables checking here, while showEssenceData and
                    // onHiddenChanged treat a null list as size 0 and enable it.
                    val quoteList: ArrayList<AbstractIMMessage>? = callBack.quoteList
                    // at most 3 messages can be quoted
                    val isEnableCheck = quoteList != null && quoteList.size < 3
                    // The adapter is updated only when the flag flips. For example, when the list
                    // goes from 2 to 3 items, the flag turns false; when it drops back to 2, the
                    // flag turns true.
                    if (answerListAdapter.isEnableCheck() != isEnableCheck) {
                        answerListAdapter.updateCheckStatus(isEnableCheck)
                    }
                }
            }
        })
    }

    override fun initData() {
        presenter.getEssenceData(subjectId, true)
    }

    override fun initPresenter(): EssenceContract.IEssencePresenter {
        return EssencePresenterImpl(this)
    }

    private fun searchEssence(searchKey: String) {
        presenter.searchEssenceData(subjectId, searchKey)
    }

    /**
     * The check flag is set before the data, so the first bind after notifyDataSetChanged already
     * uses it.
     */
    override fun showEssenceData(data: ArrayList<QuoteChatMessage<AnswerItem>>) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshEssence).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llSearchEmpty).visibility = View.GONE

        // A missing callback or list counts as 0 quotes, so checking stays enabled.
        val size = selectedCallBack?.quoteList?.size ?: 0
        val isEnableCheck = size < 3
        answerListAdapter.setEnableCheck(isEnableCheck)
        answerListAdapter.setData(data)
        answerListAdapter.notifyDataSetChanged()
    }

    /**
     * The shown hint depends on which of these methods the presenter calls, not on anything
     * checked here.
     */
    override fun showEssenceEmptyView() {
        requireView().findViewById<TextView>(R.id.tvEmpty). visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llSearchEmpty).visibility = View.GONE
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshEssence).visibility = View.GONE
    }

    override fun showSearchEmptyView() {
        requireView().findViewById<LinearLayout>(R.id.llSearchEmpty).visibility = View.VISIBLE
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshEssence).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
    }

    override fun showErrorMsg(message: String) {
        showToastMsg(message)
    }

    override fun immersionBarEnabled(): Boolean {
        return false
    }

    /**
     * isHidden is false once the fragment is shown again. The flag is then recomputed from the
     * callback's current list.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isHidden == false) {
            val size = selectedCallBack?.quoteList?.size ?: 0
            val isEnableCheck = size < 3
            answerListAdapter.updateCheckStatus(isEnableCheck)
        }
    }

    companion object {

        /**
         * Stores the three strings and the id in the arguments Bundle. Only subjectId and
         * roomAtDomain are read back by this class.
         */
        fun getInstance(subjectId: Long, subjectName: String, roomAtDomain: String, selectedCallBack: QuoteSelectedCallBack?): QuoteEssenceListFragment {
            val args = Bundle()
            args.putLong("subjectId", subjectId)
            args.putString("subjectName", subjectName)
            args.putString("roomAtDomain", roomAtDomain)
            val fragment = QuoteEssenceListFragment()
            fragment.setArguments(args)
            // Not saved in the Bundle, so a fragment recreated by the system without this factory
            // has a null callback.
            fragment.selectedCallBack = selectedCallBack
            return fragment
        }
    }
}
