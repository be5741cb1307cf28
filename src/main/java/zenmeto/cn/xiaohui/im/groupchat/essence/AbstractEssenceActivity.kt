/*
 * Runs a paged list screen of essence answers for one subject, with subclasses supplying the
 * layout and the row handling through getContentView and getMoreData. onCreate sets the layout,
 * then initView, initListener and initData in that order, so views exist before listeners and data
 * touch them. initData first shows any cached board data for the current chat server and subject,
 * then requests page one from EssenceBoardService. Pull-to-refresh and load-more share the
 * isRefresh, pageCount and totalCount fields, which decide whether a reply replaces or extends the
 * list and which page is asked for next.
 */
package zenmeto.cn.xiaohui.im.groupchat.essence

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.widget.popup.DividerItemDecoration
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import java.util.LinkedList
import kotlin.jvm.JvmField
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.GroupMessageService
import zenmeto.cn.xiaohui.im.groupchat.EssenceBoardService
import zenmeto.cn.xiaohui.model.AnswerItem
import zenmeto.cn.xiaohui.model.EssenceListResponse
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

abstract class AbstractEssenceActivity : BaseNeedLoginBizActivity() {

    /**
     * When the extra is missing this stays -1, and getData then sends no request, so only cached
     * rows can appear.
     */
    protected val subjectId: Long by lazy { intent.getLongExtra("subjectId", -1) }
    private val subjectName by lazy { intent.getStringExtra("subjectName") ?: "" }
    protected val managerImName: String by lazy { intent.getStringExtra("managerImName") }
    protected val roomAtDomain by lazy { intent.getStringExtra("roomAtDomain") ?: "" }
    protected val groupNickName by lazy { intent.getStringExtra("groupNickName") ?: "" }

    companion object {
        /**
         * Page size used for each request, for trimming cached rows and for the end-of-list
         * checks; being a mutable static, a change affects every instance.
         */
        @JvmField
        var LIMIT_COUNT = 20
    }

    /**
     * True when the next reply should replace the list and false when it should be appended; each
     * path that calls getData sets it first.
     */
    private var isRefresh = true

    /**
     * One-based page number sent with each request; loadMore advances it before the request, and
     * an empty or failed later page steps it back.
     */
    private var pageCount: Int = 1
    private var order: Int = 1
    /**
     * Server's total answer count, taken from the cache or the latest successful reply; onLoadMore
     * compares it with pageCount to see whether another page exists.
     */
    private var totalCount: Long = 0L
    private var essenceListResponseFromCache: EssenceListResponse? = null
    private var essenceList: LinkedList<AnswerItem> = LinkedList<AnswerItem>()
    private val essenceBoardService: EssenceBoardService = EssenceBoardService.getInstance()
    private var answerNextPageListener = AnswerNextPageListener()

    protected lateinit var groupMessageService: GroupMessageService

    protected abstract fun getContentView(): Int

    protected fun isRefresh(): Boolean {
        return isRefresh
    }

    protected fun setRefresh(refresh: Boolean) {
        isRefresh = refresh
    }

    protected fun getPageCount(): Int {
        return pageCount
    }

    protected fun setPageCount(pageCount: Int) {
        this.pageCount = pageCount
    }

    protected fun getOrder(): Int {
        return order
    }

    protected fun setOrder(order: Int) {

        this.order = order
    }

    protected fun getTotalCount(): Long {
        return totalCount
    }

    protected fun setTotalCount(totalCount: Long) {
        this.totalCount = totalCount
    }

    protected fun getEssenceList(): LinkedList<AnswerItem> {
        return essenceList
    }

    protected fun setEssenceList(essenceList: LinkedList<AnswerItem>) {
        this.essenceList = essenceList
    }

    protected fun getEssenceBoardService(): EssenceBoardService {
        return essenceBoardService
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentView())
        initView()
        initListener()
        initData()
    }

    protected open fun initView() {
        val linearLayoutManager = LinearLayoutManager(this)
        val rvAnswerList = findViewById<RecyclerView>(R.id.rvAnswerList)
        rvAnswerList.layoutManager = linearLayoutManager
        // A divider with alpha 0 and 12dp item spacing, so rows are separated by space rather than
        // a visible line.
        rvAnswerList.addItemDecoration(
            DividerItemDecoration.Builder(this, 1)
                .setItemSpacing(DensityUtils.dp2px(12f))
                .setDividerAlpha(0)
                .build()
        )
    }

    protected open fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.refreshEssence).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                pageCount = 1
                getData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isRefresh = false
                // With 20 per page, totalCount 35 on page 2 gives 35 < 40, so no request is made;
                // totalCount 45 gives 45 >= 40, so page 3 is fetched.
                if (totalCount < pageCount * LIMIT_COUNT) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    loadMore()
                }
            }

        })
    }

    protected open fun initData() {
        groupMessageService = GroupMessageService(roomAtDomain, subjectId, subjectName)
        setTopic("【" + subjectName + "】")
        // Cached data is looked up by current chat server id and subject, so cached rows can show
        // before the network answers.
        essenceListResponseFromCache = essenceBoardService
            .getAllEssenceBoardData(ChatServerService.getInstance().currentChatServerId, subjectId)
        essenceListResponseFromCache?.run {
            totalCount = this.totalSize
            val answers = this.essenceList
            setTotalAnswerNum(totalCount.toString())
            // A cache of 30 answers shows only the first 20, matching one page so that pageCount 1
            // stays accurate.
            if (answers.size > LIMIT_COUNT) {
                setNewData(answers.subList(0, LIMIT_COUNT))
            } else {
                setNewData(answers)
            }
        } ?: run {
            setTotalAnswerNum("0")
        }
        // Always requested after the cache, and since isRefresh starts true the reply replaces the
        // cached rows.
        getData()
    }

    protected fun getData() {
        if (subjectId != -1L) {
            essenceBoardService.listEssenceBoardData(
                ChatServerService.getInstance().currentChatServerId, subjectId, pageCount, LIMIT_COUNT, order,
                object : EssenceBoardService.GetEssenceListSuccessListener {
                    override fun callback(essenceListResponse: EssenceListResponse) {
                        val refreshEssence = findViewById<SmartRefreshLayout>(R.id.refreshEssence)
                        // Closes whichever indicator the request was started under, so the layout
                        // does not keep spinning.
                        if (isRefresh) {
                            refreshEssence.finishRefresh()
                        } else {
                            refreshEssence.finishLoadMore()
                        }
                        val answers: List<EssenceListResponse.EssenceAnswerItem>? = essenceListResponse.essenceList
                        // A null or empty reply to a refresh shows the empty view and hides the
                        // list; an empty later page leaves the shown rows in place.
                        if (answers.isNullOrEmpty() || answers == null) {
                            if (!isRefresh) {
                                // Moves back to the last page that held data, so a later load-more
                                // asks for the same page again.
                                pageCount--
                                return
                            }
                            setTotalAnswerNum("0")
                            findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
                            findViewById<SmartRefreshLayout>(R.id.refreshEssence).visibility = View.GONE
                            return
                        }
                        // Only a non-empty reply updates the total, so an empty later page keeps
                        // the previous count.
                        totalCount = essenceListResponse.totalSize
                        setTotalAnswerNum(totalCount.toString())
                        if (isRefresh) {
                            setNewData(answers)
                        } else {
                            getMoreData(answers, false)
                        }
                    }
                },
                object : BizFailListener {
                    override fun callback(code: Int, msg: String?) {
                        val refreshEssence = findViewById<SmartRefreshLayout>(R.id.refreshEssence)
                        if (isRefresh) {
                            // A failed refresh returns to page one; a failed load-more steps back
                            // one page so a retry requests the same page.
                            pageCount = 1
                            refreshEssence.finishRefresh()
                        } else {
                            pageCount--
                            refreshEssence.finishLoadMore()
                        }
                        displayToast(msg)
                        // The empty view replaces the list only when no total was ever received
                        // from the cache or a successful reply.
                        if (totalCount == 0L) {
                            setTotalAnswerNum("0")
                            findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
                            findViewById<SmartRefreshLayout>(R.id.refreshEssence).visibility = View.GONE
                        }
                    }
                }
            )
        }
    }

    /**
     * 重新设置分页数据
     */
    private fun setNewData(answers: List<EssenceListResponse.EssenceAnswerItem>) {
        // Clears the shared list first, then tells the subclass the rows are a replacement by
        // passing true.
        essenceList.clear()
        getMoreData(answers, true)
    }

    /**
     * 获取更多数据
     */
    private fun loadMore() {
        // Advanced before getData reads it, so the request asks for the following page.
        pageCount++
        getData()
    }

    /**
     * Subclasses receive each page's rows, with the flag true when they replace the list and false
     * when they extend it; how essenceList and the adapter change is theirs.
     */
    protected abstract fun getMoreData(answers: List<EssenceListResponse.EssenceAnswerItem>?, isRefresh: Boolean)

    protected open fun setTotalAnswerNum(totalAnswerNum: String) {}
    protected open fun setTopic(subjectName: String) {}

    /**
     * Starts a load-more when scrolling comes to rest with the last row fully visible after a
     * downward scroll, if a next page is flagged.
     */
    inner class AnswerNextPageListener : RecyclerView.OnScrollListener() {

        var isSlidingDown: Boolean = false
        private var isHasNexPage: Boolean = true

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Ignores scroll changes during a pull-to-refresh so a load-more cannot start
            // alongside it.
            if (findViewById<SmartRefreshLayout>(R.id.refreshEssence).isRefreshing) {
                return
            }
            val manager = recyclerView.layoutManager as LinearLayoutManager?
            if (manager != null) manager.findFirstCompletelyVisibleItemPosition();
            val lastVisibleItem = if (manager != null) manager.findLastCompletelyVisibleItemPosition() else 0
            val totalItemCount = if (manager != null) manager.itemCount else 0
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if ((totalItemCount - pageCount * LIMIT_COUNT) >= 0) {
                    val lastPageCount = totalItemCount - pageCount * LIMIT_COUNT
                }
                // With 40 rows the last index is 39, so the check passes only when row 39 is fully
                // visible.
                if (lastVisibleItem == totalItemCount - 1) {
                    if (isSlidingDown && isHasNexPage) {
                        isRefresh = false
                        loadMore()
                    }
                }

            }
        }

        /**
         * Lets the owner stop further automatic loads once it knows no next page remains.
         */
        fun setHasNexPage(hasNexPage: Boolean) {
            isHasNexPage = hasNexPage
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Positive dy means the content moved toward its end; the last scroll event before
            // idle decides the direction used.
            isSlidingDown = if (dy > 0) {
                true
            } else {
                false
            }
        }
    }

}
