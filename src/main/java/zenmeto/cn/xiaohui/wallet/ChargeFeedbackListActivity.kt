/*
 * Shows charge feedback entries as a paged list. On start and on refresh it asks the presenter for
 * page 1, and scrolling to the bottom asks for the next page. The presenter answers through
 * showData or showDataFail. Page 1 replaces the list or shows the empty state, later pages are
 * appended, and load-more stays on only while the presenter reports more data.
 */
package zenmeto.cn.xiaohui.wallet

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.Cxt
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_charge_feedback_list.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.wallet.adapter.ChargeFeedbackListAdapter
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.presenter.ChargeFeedbackListPresenter

/**
 * ndb反馈列表页
 */
@Route(path = "/me/wallet/feedback_list")
class ChargeFeedbackListActivity: BaseXhMvpActivity<NDBChargeFeedbackContract.ChargeFeedbackListPresenter>(), NDBChargeFeedbackContract.ChargeFeedbackListView {

    /**
     * This is the same list instance the adapter was built with, so it is changed in place and
     * followed by notifyDataSetChanged.
     */
    private val feedbackList: ArrayList<MultiItemEntity> = arrayListOf()
    private val adapter: ChargeFeedbackListAdapter = ChargeFeedbackListAdapter(feedbackList)

    override fun getLayoutId(): Int {
        return R.layout.activity_charge_feedback_list
    }

    override fun initPresenter(): NDBChargeFeedbackContract.ChargeFeedbackListPresenter {
        return ChargeFeedbackListPresenter(this)
    }

    override fun initView() {
        llBack.clickWithTrigger { finish() }
        tvTitle.text = Cxt.getStr(R.string.ndb_charge_feedback_list_title)
        initRvList()
        initData()
    }

    override fun initData() {
        presenter.refreshList(1)
    }

    private fun initRvList() {
        val linearLayoutManager = LinearLayoutManager(this)
        rvFeedbackList.layoutManager = linearLayoutManager
        // onRefresh restarts from page 1, but pull-to-refresh is switched off just below, so the
        // user's gesture only reaches onLoadMore.
        refreshFeedback.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadMoreList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.refreshList(1)
            }
        })
        // 禁用刷新
        refreshFeedback.setEnableRefresh(false)
        rvFeedbackList.adapter = adapter
    }

    override fun showData(list: java.util.ArrayList<MultiItemEntity>, pageIndex: Int, isHaveMoreData: Boolean) {
        // The footer spinner is stopped before any branch runs, so it ends for the first page and
        // for later pages alike.
        refreshFeedback.finishLoadMore()
        if (pageIndex == 1) {
            // When the first page is empty, the list view is hidden and clEmpty is shown instead
            // of an empty list.
            if (list.isEmpty()) {
                // 显示空数据状态图
                refreshFeedback.visibility = View.GONE
                clEmpty.visibility = View.VISIBLE
            } else {
                refreshFeedback.visibility = View.VISIBLE
                clEmpty.visibility = View.GONE
                feedbackList.clear()
                feedbackList.addAll(list)
                adapter.notifyDataSetChanged()
            }
        } else {
            // A later page is appended, and an empty later page changes nothing except the
            // load-more flag below.
            feedbackList.addAll(list)
            adapter.notifyDataSetChanged()
        }
        // For example, if page 2 comes back with isHaveMoreData false, the footer is disabled and
        // loadMoreList is not triggered again.
        refreshFeedback.setEnableLoadMore(isHaveMoreData)
    }

    override fun showDataFail(msg: String) {
        // Passing false marks the load as failed, and the list contents and the load-more switch
        // stay as they were.
        refreshFeedback.finishLoadMore(false)
        ToastUtils.showShort(msg)
    }
}
