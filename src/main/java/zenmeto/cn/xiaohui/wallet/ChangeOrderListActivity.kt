/*
 * Shows one month of wallet change records, with a filter dialog and a month picker as the two
 * ways to change the query. Choosing a new filter or a different month stores the values in this
 * activity's fields and calls autoRefresh. The refresh listener then turns zero or empty filters
 * into null and asks the view model for that month's list. Two LiveData observers apply the
 * results: mouthData fills the month summary bar and sets or clears the footer, and orderData
 * stops the refresh and replaces the adapter's whole list.
 */
package zenmeto.cn.xiaohui.wallet

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseBinderAdapter
import com.lanvalor.xhbase.ext.putExtras
import com.lanvalor.xhcommonlib.utils.toGone
import com.lanvalor.xhcommonlib.utils.layoutIdToView
import com.lanvalor.xhcommonlib.utils.setOnClickThrottleFirst
import com.lanvalor.xhcommonlib.utils.visibleOrGone
import com.lanvalor.xhcommonlib.widget.refreshlayout.api.RefreshLayout
import com.lanvalor.xhcommonlib.widget.refreshlayout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_change_orderlist.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.mvvm.MvvmActivity
import zenmeto.cn.xiaohui.utils.DialogUtils
import zenmeto.cn.xiaohui.wallet.adapter.ChangeDayHeaderBinder
import zenmeto.cn.xiaohui.wallet.adapter.ChangeListEmptyBinder
import zenmeto.cn.xiaohui.wallet.adapter.ChangeListHeaderBinder
import zenmeto.cn.xiaohui.wallet.adapter.ChangeOrderBinder
import zenmeto.cn.xiaohui.wallet.bean.NdbChangeOrderEmpty
import zenmeto.cn.xiaohui.wallet.bean.NdbChangeOrderList
import zenmeto.cn.xiaohui.wallet.bean.NdbMyOrderToday
import zenmeto.cn.xiaohui.wallet.bean.NdbOrderRecored
import zenmeto.cn.xiaohui.wallet.dialog.NdbOrdersFilterDialog
import zenmeto.cn.xiaohui.wallet.vm.ChangeOrderListViewModel
import zenmeto.cn.xiaohui.widget.CustomDatePicker

/**
 * 零钱明细
 */
class ChangeOrderListActivity : MvvmActivity<ChangeOrderListViewModel>() {
    /**
     * For status, type and direct, 0 means no filter. onRefresh changes 0 to null, and the value
     * stays null until the filter callback writes a new one.
     */
    private var status: Int? = 0 //订单状态
    private var type: Int? = 0//订单种类
    private var direct: Int? = 0//收支方向
    private var min: String? = ""
    private var max: String? = ""

    /**
     * Epoch milliseconds, starting at now. It is the month that the picker shows first and that
     * getChangeOrderList queries.
     */
    var selectTime = System.currentTimeMillis()//当前选择的时间
    /**
     * The picker reloads only when the chosen timestamp differs from selectTime, so picking the
     * same value again causes no extra request.
     */
    private val mTimerPicker: CustomDatePicker by lazy {
        DialogUtils.showYearMonthDialog(mContext, selectTime) {
            Log.i(TAG, "showYearMonthDialog: selectTime=${selectTime},timestamp=$it")
            if (selectTime != it) {
                selectTime = it
                refreshMoreView.autoRefresh()
            }
        }
    }
    /**
     * Each list item is drawn by the binder registered for its class. The header item's binder
     * opens the same month picker as tv_month.
     */
    private val adapter: BaseBinderAdapter by lazy {
        BaseBinderAdapter().apply {
            addItemBinder(NdbChangeOrderList::class.java, ChangeListHeaderBinder {
                mTimerPicker.show(selectTime)
            }, null)
            addItemBinder(NdbMyOrderToday::class.java, ChangeDayHeaderBinder(), null)
            addItemBinder(NdbOrderRecored::class.java, ChangeOrderBinder(), null)
            addItemBinder(NdbChangeOrderEmpty::class.java, ChangeListEmptyBinder(), null)
        }
    }
    private val filterDialog: NdbOrdersFilterDialog by lazy {
        NdbOrdersFilterDialog()
    }

    override fun layoutId(): Int {
        return R.layout.activity_change_orderlist
    }

    override fun initData() {
        setToolbar(R.string.xhpay_order_list)
        reloadOrangeColor()
        ivSubAction.visibility = View.VISIBLE
        ivSubAction.setImageResource(R.mipmap.ndb_filter_icon)
        // All five filter values are stored before autoRefresh runs, because onRefresh reads them
        // from the fields.
        filterDialog.callback = { status, type, direct, min, max ->
            this.status = status
            this.type = type
            this.direct = direct
            this.min = min
            this.max = max
            refreshMoreView.autoRefresh()
        }
        ivSubAction.setOnClickThrottleFirst {
            filterDialog.showAllowingState(supportFragmentManager)
        }
        // The header goes in before any data arrives, so the month selector shows while the first
        // load is running.
        adapter.addData(NdbChangeOrderList())
        rvData.adapter = adapter
        // The floating month bar shows only once position 0 has scrolled out of view. For example,
        // a first visible position of 0 hides it and 3 shows it. The cast fails unless rvData uses
        // a LinearLayoutManager.
        rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                month_view.visibleOrGone(firstVisibleItem != 0)
            }
        })
        refreshMoreView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                month_view.toGone
                if (status == 0) {
                    status = null
                }
                if (type == 0) {
                    type = null
                }
                if (direct == 0) {
                    direct = null
                }
                // isNullOrEmpty maps "" to null, so only non-empty amount bounds are sent.
                if (min.isNullOrEmpty()) {
                    min = null
                }
                if (max.isNullOrEmpty()) {
                    max = null
                }
                mViewModel.getChangeOrderList(selectTime, status, type, direct, min, max)
            }
        })
        // Starts the first load for the current month.
        refreshMoreView.autoRefresh()
        tv_month.setOnClickThrottleFirst {
            mTimerPicker.show(selectTime)
        }
        vmRun {
            // A non-empty day list gets the footer view and an empty one has all footers removed,
            // so the footer is never left over from an earlier month.
            mouthData.observe(this@ChangeOrderListActivity, Observer {
                tv_month.text = it.todayDate
                tv_all_pay.text = "总支出:-" + it.monthPayTotalMoney
                tv_all_income.text = "总收入:+" + it.monthIncomeTotalMoney
                if (!it.ndbMyOrderTodays.isNullOrEmpty()) {
                    adapter.setFooterView(
                        this@ChangeOrderListActivity.layoutIdToView(
                            R.layout.item_refresh_footer_empty
                        )
                    );
                } else {
                    adapter.removeAllFooterView()
                }
            })
            // setList replaces the whole list rather than appending, so each refresh shows only
            // the newest result.
            orderData.observe(this@ChangeOrderListActivity, Observer {
                refreshMoreView.finishRefresh()
                adapter.setList(it)
            })
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // filterDialog is lazy, so this call creates the dialog if it was never opened.
        filterDialog.resetSelected()
    }

    override fun onSwipeBack() {
        super.onSwipeBack()
        Log.i(TAG, "onSwipeBack: ")
    }

    companion object {

        /**
         * JvmStatic lets Java callers use goActivity without going through Companion.
         */
        @JvmStatic
        fun goActivity(context: Context) {
            context.startActivity(Intent(context, ChangeOrderListActivity::class.java).putExtras())
        }
    }
}
