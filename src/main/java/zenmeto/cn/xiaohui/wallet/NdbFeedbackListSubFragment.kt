/*
 * Shows one paged feedback list. Its type comes from the Bundle built by newInstance and defaults
 * to Charge. initData reads that type and asks the presenter for the first page; since
 * pull-to-refresh is disabled, later pages come only from load-more. The presenter answers through
 * showData or showDataFail, which update feedbackList (the list shared with adapter) and the
 * load-more state of vRefreshLayout.
 */
package zenmeto.cn.xiaohui.wallet

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlin.jvm.JvmStatic

import android.view.View

import kotlinx.android.synthetic.main.fragment_ndb_feedback_list_sub.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.wallet.adapter.ChargeFeedbackListAdapter
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.presenter.ChargeFeedbackListPresenter

class NdbFeedbackListSubFragment : BaseXiaoHuiMvpFragment<NDBChargeFeedbackContract.ChargeFeedbackListPresenter>(), NDBChargeFeedbackContract.ChargeFeedbackListView {

    override fun getLayoutId(): Int = R.layout.fragment_ndb_feedback_list_sub


    override fun initPresenter(): NDBChargeFeedbackContract.ChargeFeedbackListPresenter {
       return ChargeFeedbackListPresenter(this)
    }

    companion object {
        /**
         * These type codes are stored under TYPE, and NdbFeedBackRecordActivity builds its two
         * pages from Charge and Pay.
         */
        const val Charge = 2
        const val Pay = 1
        const val TYPE = "type"

        @JvmStatic
        fun newInstance(all: Int): NdbFeedbackListSubFragment {
            val fragment = NdbFeedbackListSubFragment()
            val bundle = Bundle()
            bundle.putInt(TYPE, all)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * This must stay declared before adapter, because initializers run in order and the adapter is
     * built around this same list. Clearing or adding to it and then calling notifyDataSetChanged
     * changes what is shown.
     */
    private val feedbackList: ArrayList<MultiItemEntity> = arrayListOf()
    private val adapter = ChargeFeedbackListAdapter(feedbackList)
    var currentType = Charge
    override fun initView(v: View) {
        initRvList()
        setThemeColor(resources.getColor(R.color.pay_orange))
    }

    override fun reloadDataFromResume() {

    }

    override fun initData() {
        arguments?.let {
            // With no arguments or no TYPE entry, currentType stays Charge.
            currentType = it.getInt(TYPE, Charge)
        }
        presenter.refreshList(currentType)
    }

    private fun initRvList() {
        val layoutManager= LinearLayoutManager(activity)
        rvContent.layoutManager = layoutManager
        vRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Only refreshList receives currentType; loadMoreList is called without it.
                presenter.loadMoreList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.refreshList(currentType)
            }
        })
        vRefreshLayout.setEnableRefresh(false)
        rvContent.adapter=adapter
    }

    override fun showData(list: ArrayList<MultiItemEntity>, pageIndex: Int, isHaveMoreData: Boolean) {
        vRefreshLayout.finishLoadMore()
        // Page 1 replaces the list, so 10 items become the whole list; a following page of 5 is
        // appended, giving 15. An empty page 1 hides vRefreshLayout and shows clEmpty without
        // touching feedbackList.
        if (pageIndex==1) {//pageIndex不等于1加载更多
            if (list.isEmpty()) {//获取为空处理
                vRefreshLayout.visibility = View.GONE
                clEmpty.visibility = View.VISIBLE
            } else {//获取不为空处理
                vRefreshLayout.visibility = View.VISIBLE
                clEmpty.visibility = View.GONE
                feedbackList.clear()
                feedbackList.addAll(list)
                adapter.notifyDataSetChanged()
            }
        }else{
            feedbackList.addAll(list)
            adapter.notifyDataSetChanged()
        }
        // Load-more stays enabled only while the presenter reports more data, so the last page
        // stops further onLoadMore calls.
        vRefreshLayout.setEnableLoadMore(isHaveMoreData)
    }

    override fun showDataFail(msg: String) {
        // false ends the load-more state as failed, and the shown list is left as it was.
        vRefreshLayout.finishLoadMore(false)
        ToastUtils.showShort(msg)
    }

}
