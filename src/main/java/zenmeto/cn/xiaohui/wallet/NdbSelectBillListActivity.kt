/*
 * Shows a paged list of bills the user picks from. Tapping one returns its order id and amount to
 * the caller with result code 666 and closes the screen. initData asks the presenter for page one,
 * and scrolling to the end asks for the next page. The presenter answers through showData or
 * showDataFail. feedbackList is the adapter's backing list, so showData changes it in place and
 * then notifies the adapter.
 */
package zenmeto.cn.xiaohui.wallet

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.Cxt
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_ndb_select_bill.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.wallet.adapter.SelectNdbBillListAdapter
import zenmeto.cn.xiaohui.wallet.bean.NdbBillListBo
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.presenter.SelectBillListPresenter

class NdbSelectBillListActivity :
    BaseXhMvpActivity<NDBChargeFeedbackContract.SelectBillListPresenter>(),
    NDBChargeFeedbackContract.NdbSelectBillListView {

    /**
     * Handed to the adapter by reference. The click handler indexes into this same list, so
     * positions match what is displayed.
     */
    private val feedbackList = ArrayList<MultiItemEntity>()
    private val adapter = SelectNdbBillListAdapter(feedbackList)

    override fun getLayoutId(): Int = R.layout.activity_ndb_select_bill

    override fun initPresenter(): NDBChargeFeedbackContract.SelectBillListPresenter = SelectBillListPresenter(this)

    override fun initView() {
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        llBack.clickWithTrigger { finish() }
        tvTitle.text = Cxt.getStr(R.string.ndb_select_bill_title)
        initRvList()
    }

    override fun initData() {
        presenter.refreshList(1)
    }

    private fun initRvList() {
        val linearLayoutManager = LinearLayoutManager(this)
        rvFeedbackList.layoutManager = linearLayoutManager
        // Pull-to-refresh is turned off just below, so page one comes from initData. Load-more
        // asks the presenter for the following page.
        refreshFeedback.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadMoreList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.refreshList(1)
            }
        })
        refreshFeedback.setEnableRefresh(false)
        rvFeedbackList.adapter = adapter
        // The cast expects every entry to be an NdbBillListBo. The caller reads "id" (order_id)
        // and "amount" (money) after checking for result code 666.
        adapter.setOnItemClickListener { _, _, i ->
            val data = feedbackList[i] as NdbBillListBo
            val intent = Intent()
            intent.putExtra("id", data.order_id)
            intent.putExtra("amount", data.money)
            setResult(666, intent)
            finish()
        }
    }

    /**
     * Page one either shows the empty view or replaces the list, and later pages append to it.
     * Load-more stays enabled only while isHaveMoreData is true. For example, page one with 10
     * items and more=true shows 10 items; page two with 3 items and more=false grows the list to
     * 13 and stops load-more.
     */
    override fun showData(list: ArrayList<MultiItemEntity>, pageIndex: Int, isHaveMoreData: Boolean) {
        refreshFeedback.finishLoadMore()
        if (pageIndex == 1) {
            if (list.isEmpty()) {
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
            feedbackList.addAll(list)
            adapter.notifyDataSetChanged()
        }
        refreshFeedback.setEnableLoadMore(isHaveMoreData)
    }

    override fun showDataFail(msg: String) {
        // Passing false ends the load-more spinner as a failed load, and the items already loaded
        // stay on screen.
        refreshFeedback.finishLoadMore(false)
        ToastUtils.showShort(msg)
    }


}
