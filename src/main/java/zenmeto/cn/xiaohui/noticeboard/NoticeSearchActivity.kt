/*
 * Runs a notice search screen: a typed keyword plus two optional filters, a publisher picked in a
 * contact screen and a month picked in a wheel picker, are gathered by noticeSearch into one
 * request map for the presenter. Each filter's current value lives in its tab's title text, and
 * the publisher also lives in currentPickUser. The presenter answers through noticeSearchSuccess
 * or noticeSearchFailed. noticeSearchSuccess fills or extends the adapter, switches between list
 * and empty view, and updates mPageNum and canLoadMoreData. Pull-to-refresh and every filter
 * change restart at page 1, while scrolling to the end or tapping the footer asks for mPageNum +
 * 1.
 */
package zenmeto.cn.xiaohui.noticeboard

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.utils.Log
import com.lanvalor.xhcommonlib.widget.refreshlayout.constant.RefreshState

import java.util.Calendar
import java.util.Date

import kotlin.jvm.JvmField

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation
import zenmeto.cn.xiaohui.cof.adapter.NoticeSearchAdapter
import zenmeto.cn.xiaohui.cof.base.BaseActivity
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.http.BasePageResponse
import zenmeto.cn.xiaohui.cof.model.NoticeSearchModel
import zenmeto.cn.xiaohui.cof.presenter.NoticeSearchPresenter
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil
import zenmeto.cn.xiaohui.cof.view.NoticeSearchView
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleSingleActivity
import zenmeto.cn.xiaohui.noticeboard.widget.ClearTextInputEditText
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.widget.DateFormatUtils

@Route(path = "/noticeboard/NoticeSearchActivity")
class NoticeSearchActivity : BaseActivity<NoticeSearchPresenter, NoticeSearchModel>(), NoticeSearchView {

    val TAG: String = NoticeSearchActivity::class.java.simpleName
    /**
     * Tab positions used both when adding the tabs and when reading or writing their titles:
     * position 0 is the publisher filter and position 1 is the publish time filter.
     */
    val firstIndex = 0
    val secondIndex = 1

    private lateinit var tlTab: TabLayout
    private lateinit var rvList: RecyclerView
    private lateinit var ivBack: View
    private lateinit var llEmptyView: LinearLayout
    private lateinit var etSearch: ClearTextInputEditText
    private lateinit var spvRefresh: com.lanvalor.xhcommonlib.widget.SwipeRefreshView
    private lateinit var tvReset: TextView
    private var createTime: String? = null
    /**
     * One map is reused for every request, so noticeSearch removes the createTime and creatorId
     * keys when those filters are off; otherwise the previous request's values would be sent
     * again.
     */
    private val params = HashMap<String, String?>()
    /**
     * True only while the loaded rows are fewer than the server's total; the scroll listener needs
     * it before it asks for another page.
     */
    private var canLoadMoreData = false

    /**
     * Filled by ARouter under the key searchContent when injection runs; initLayout copies it into
     * the search box.
     */
    @JvmField
    @Autowired(name = "searchContent")
    var searchContent: String? = null


    /**
     * Matched in onActivityResult to recognise the contact picker's result.
     */
    val requestSelectUserCode = 0x110
    private lateinit var noticeSearchAdapter: NoticeSearchAdapter

    override fun getLayoutId() = R.layout.activity_notice_search

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, this)
    }

    override fun initLayout() {

        tlTab = findViewById(R.id.tlTab)
        rvList = findViewById(R.id.rvList)
        ivBack = findViewById(R.id.llBack)
        llEmptyView = findViewById(R.id.list_empty_view)
        etSearch = findViewById(R.id.etSearch)
        tvReset = findViewById(R.id.tvReset)
        spvRefresh = findViewById(R.id.spvRefresh)
        noticeSearchAdapter = NoticeSearchAdapter()
        // The footer view and its tvFoot text come from BaseActivity; the adapter shows it as the
        // paging hint.
        noticeSearchAdapter.mFootView = footView
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(resources.getDrawable(R.drawable.shape_list_divider_1px, null))
        rvList.addItemDecoration(itemDecoration)
        rvList.adapter = noticeSearchAdapter
        // Only fills the box; no request is sent until the user presses the keyboard's search
        // action.
        etSearch.setText(searchContent)

    }

    override fun addListener() {

        ivBack.setOnClickListener {
            onBackPressed()
        }
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Blank input shows a toast and sends nothing. Either way the listener returns
                // false, so the event is not marked as handled.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    if (StringUtils.isBlank(etSearch.text)) {
                        ToastUtil.getInstance().showToast("搜索内容不能为空")
                        return false
                    }
                    noticeSearch(1)
                }
                return false
            }
        })
        // Emptying the box only clears the list and shows the empty view when rows were on screen;
        // no request is made.
        etSearch.setTextClearListener(ClearTextInputEditText.TextClearListener {
            if (noticeSearchAdapter.mData.size > 0) {
                noticeSearchAdapter.mData.clear()
                noticeSearchAdapter.notifyDataSetChanged()
                llEmptyView.visibility = View.VISIBLE
                rvList.visibility = View.GONE
            }
        })
        // Tapping the footer loads the next page as well, unless a request is already running.
        tvFoot.setOnClickListener {
            if (isLoading) return@setOnClickListener
            tvFoot.setText(R.string.srl_footer_loading_notice)
            noticeSearch(mPageNum + 1)
        }
        // Puts back the placeholder tab titles, which noticeSearch reads as "no filter", and
        // empties the box and list without starting a search.
        tvReset.setOnClickListener {
            tlTab.getTabAt(firstIndex)?.customView?.findViewById<TextView>(R.id.tvTitle)?.text = "发布人"
            tlTab.getTabAt(secondIndex)?.customView?.findViewById<TextView>(R.id.tvTitle)?.text = "发布时间"
            etSearch.text?.clear()
            if (noticeSearchAdapter.mData.size > 0) {
                noticeSearchAdapter.mData.clear()
                noticeSearchAdapter.notifyDataSetChanged()
            }
        }
        // Each tab uses a custom view whose tvTitle text doubles as that filter's stored value.
        tlTab.addTab(tlTab.newTab().setCustomView(getTabView("发布人")), firstIndex)
        tlTab.addTab(tlTab.newTab().setCustomView(getTabView("发布时间")), secondIndex)
        tlTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Tapping the tab that is already selected does not fire onTabSelected, so reselection
            // opens the same picker again.
            override fun onTabReselected(tab: TabLayout.Tab) {
                val position = tab.position
                if (position == firstIndex) {
                    val intent = Intent(this@NoticeSearchActivity, SelectOriginContactPeopleSingleActivity::class.java)
                    intent.putExtra("KEY_SHOW_NO_LIMIT", true)
                    startActivityForResult(intent, requestSelectUserCode)
                } else if (position == secondIndex) {
                    initCustomTimePicker()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position
                if (position == firstIndex) {
                    val intent = Intent(this@NoticeSearchActivity, SelectOriginContactPeopleSingleActivity::class.java)
                    intent.putExtra("KEY_SHOW_NO_LIMIT", true)
                    startActivityForResult(intent, requestSelectUserCode)
                } else if (position == secondIndex) {
                    initCustomTimePicker()
                }
            }
        })
        // Vertical dividers between the tabs
        val linearLayout = tlTab.getChildAt(0) as? LinearLayout
        linearLayout?.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE

        linearLayout?.dividerDrawable = ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical)

        // Pull-to-refresh always restarts from page 1 with the current keyword and filters.
        spvRefresh.setOnRefreshListener {
            noticeSearch(1)

        }
        rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                Log.d(TAG, "${spvRefresh.state}")
                // While the refresh layout is in any state other than None, paging is skipped so a
                // refresh and a next-page request do not overlap.
                if (spvRefresh.state != RefreshState.None) {
                    return
                }
                if (!isLoading && newState == RecyclerView.SCROLL_STATE_IDLE && canLoadMoreData) {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        val findLastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                        // Loads more only once the last item is fully visible and scrolling has
                        // stopped, e.g. with 10 items when position 9 is completely shown.
                        if (findLastCompletelyVisibleItemPosition == noticeSearchAdapter.itemCount - 1) {
                            tvFoot.setText(R.string.srl_footer_loading_notice)
                            noticeSearch(mPageNum + 1)
                        }
                    }
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })


    }

    private fun noticeSearch(pageNum: Int) {

        params["pageSize"] = mPageSize.toString()
        params["pageNum"] = pageNum.toString()
        params["content"] = etSearch.text.toString()
        params["companyId"] = XiaohuiUtil.getMInstance().xiaohui.company_id
        params["userId"] = XiaohuiUtil.getMInstance().xiaohui.xiaohui
        // The time filter is read back from the tab title. The placeholder title or the no-limit
        // text leaves the filter out. A picked month, stored as yyyy-MM, is sent as createTime.
        createTime = tlTab.getTabAt(secondIndex)?.customView?.findViewById<TextView>(R.id.tvTitle)?.text.toString()
        if (createTime != null && "不限" != createTime && "发布时间" != createTime) {
            params["createTime"] = createTime
        } else {
            params.remove("createTime")
        }
        val creatorId = tlTab.getTabAt(firstIndex)?.customView?.findViewById<TextView>(R.id.tvTitle)?.text.toString()
        // Both conditions are needed: a user must have been picked, and the tab title must not be
        // back at a placeholder (reset or no-limit choice).
        if (currentPickUser != null && "发布人" != creatorId && "不限" != creatorId) {
            // Strips the IM domain suffix, e.g. "u123@chat.example" becomes "u123".
            val creatorId1 = currentPickUser?.targetAtDomain?.replace("@chat.example", "")
            params["creatorId"] = creatorId1
        } else {
            params.remove("creatorId")
        }
        // The scroll listener checks this flag to avoid requesting another page while one is in
        // flight. noticeSearchSuccess and noticeSearchFailed clear it.
        isLoading = true
        mPresenter.noticeSearch(params)

    }

    override fun noticeSearchSuccess(response: BasePageResponse<MainMessageBean>) {
        isLoading = false
        // The page counter follows the pageNo the server returns, not the number requested, and
        // the next page is always pageNo + 1.
        mPageNum = response.pageNo
        spvRefresh.finishRefresh()
        noticeSearchAdapter.isInit = false
        val orEmpty = response.data.orEmpty()
        // An empty page 1 (or lower) means no results, so the list is cleared and the empty view
        // shown. An empty later page only switches the footer to its "nothing more" text. Both
        // turn off further paging.
        if (orEmpty.isEmpty()) {
            if (mPageNum <= 1) {
                noticeSearchAdapter.mData.clear()
                noticeSearchAdapter.notifyDataSetChanged()
                llEmptyView.visibility = View.VISIBLE
                rvList.visibility = View.GONE
            } else {
                tvFoot.setText(R.string.srl_footer_nothing_notice)
            }

            canLoadMoreData = false
            return
        }
        llEmptyView.visibility = View.GONE
        rvList.visibility = View.VISIBLE
        Log.d(TAG, "response : ${response.data.size} + orEmpty: ${orEmpty.size}")
        noticeSearchAdapter.keyword = etSearch.text.toString()
        // Page 1 replaces the rows. Later pages are appended and only the new range is announced,
        // e.g. 10 rows plus 10 new gives size 20 and an insert starting at 10 with count 10.
        if (response.pageNo == 1) {
            noticeSearchAdapter.mData.clear()
            noticeSearchAdapter.mData.addAll(orEmpty)
            noticeSearchAdapter.notifyDataSetChanged()
        } else {
            noticeSearchAdapter.mData.addAll(orEmpty)
            noticeSearchAdapter.notifyItemRangeInserted(noticeSearchAdapter.mData.size - orEmpty.size, orEmpty.size)
        }
        // Example: total 25 with pages of 10 stays true after 10 and 20 rows and turns false at
        // 25, and the footer text follows the same test.
        canLoadMoreData = noticeSearchAdapter.mData.size < response.total
        tvFoot.setText(if (noticeSearchAdapter.mData.size < response.total)  R.string.srl_footer_pulling_notice else R.string.srl_footer_nothing_notice)
    }

    /**
     * A failure leaves the rows and mPageNum unchanged, so the next scroll or footer tap asks for
     * the same page again.
     */
    override fun noticeSearchFailed(message: String) {
        isLoading = false
        spvRefresh.finishRefresh()
        ToastUtil.getInstance().showToast(message)
    }


    private var currentPickUser: Conversation? = null


    /**
     * 回调用户名
     *
     * @param requestCode 请求码
     * @param resultCode  回调码
     * @param data        objects of Conversation
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results that are not OK go to super. Any OK result runs a page 1 search, even one whose
        // request code is not requestSelectUserCode.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestSelectUserCode && data != null) {
                // Only the first returned conversation is used. An empty list means no limit: the
                // title becomes the no-limit text and noticeSearch then drops creatorId.
                val conList = data.getSerializableExtra("list") as List<Conversation>
                if (!conList.isEmpty()) {
                    currentPickUser = conList[0]
                    tlTab.getTabAt(firstIndex)?.customView?.findViewById<TextView>(R.id.tvTitle)?.text = currentPickUser?.targetNickName
                } else {
                    tlTab.getTabAt(firstIndex)?.customView?.findViewById<TextView>(R.id.tvTitle)?.text = "不限"

                }

            }

            noticeSearch(1)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The last picked date, so a reopened picker starts there instead of today.
     */
    private var currentTime: Date? = null

    private lateinit var mCustomPicker: TimePickerView
    /**
     * A new picker is built and shown on each call, replacing mCustomPicker, which the layout's
     * buttons refer to.
     */
    private fun initCustomTimePicker() {

        //可选范围：最近五年
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        val calSelected = Calendar.getInstance()
        // The range runs from the same day five years back to now. Only year, month and day are
        // copied into startDate, so it keeps the current time of day.
        val endDate = System.currentTimeMillis()
        calSelected.timeInMillis = endDate
        val startDate = Calendar.getInstance()
        startDate.set(calSelected.get(Calendar.YEAR) - 5, calSelected.get(Calendar.MONTH), calSelected.get(Calendar.DAY_OF_MONTH))
        //时间选择器 ，自定义布局
        val calStart = Calendar.getInstance()
        // The wheels start at the last picked date, or at now when none has been picked yet.
        calStart.timeInMillis = currentTime?.time ?: endDate
        // Picking a date stores it, writes its year and month into the time tab (the day is
        // dropped), and reruns the search from page 1.
        mCustomPicker = TimePickerBuilder(this, OnTimeSelectListener { date, v -> //选中事件回调
            currentTime = date
            tlTab.getTabAt(secondIndex)?.customView?.findViewById<TextView>(R.id.tvTitle)?.text = DateFormatUtils.long2Str(date.time, "yyyy-MM")
            noticeSearch(1)
        })
                .setRangDate(startDate, calSelected)
                .setDate(calStart)

                .setLayoutRes(R.layout.pickerview_custom_time) { v ->
                    val tvTimeConfirm = v.findViewById<TextView>(R.id.tvTimeConfirm)
                    val tvTimeConfirmTitle = v.findViewById<TextView>(R.id.tvTitle)
                    tvTimeConfirmTitle.text = "发布时间"
                    val tvTimeCancel = v.findViewById<TextView>(R.id.tvTimeCancel)
                    tvTimeCancel.setOnClickListener { v: View? -> mCustomPicker.dismiss() }
                    // returnData hands the wheels' date to the OnTimeSelectListener above, and
                    // only then is the picker dismissed; cancel just dismisses.
                    tvTimeConfirm.setOnClickListener { v: View? ->
                        mCustomPicker.returnData()
                        mCustomPicker.dismiss()

                    }
                }
                .setContentTextSize(18)
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setItemVisibleCount(7)
                .setTextXOffset(40, 20, 0, -20, -40, 0)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(2.0f)
                .build()
        // The navigation bar is hidden while the picker is shown and brought back when it is
        // dismissed by either button.
        mCustomPicker.setOnDismissListener {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR).init()
        }
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init() //隐藏底部导航栏
        mCustomPicker.show()
    }

    /**
     * Inflated without a parent; the tab supplies the layout params when setCustomView attaches
     * it.
     */
    private fun getTabView(text: String): View {
        val view = LayoutInflater.from(this).inflate(R.layout.tab_notice_search, null)
        val tabTextView = view.findViewById<TextView>(R.id.tvTitle)
        tabTextView.text = text
        return view
    }

}
