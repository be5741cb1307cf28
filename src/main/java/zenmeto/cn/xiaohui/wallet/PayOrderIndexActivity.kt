/*
 * Shows the wallet's orders for one month in a pull-to-refresh, load-more list, and keeps that
 * list in step with a month picker, a filter picker and pay-status events. initData wires up the
 * adapter, the list listeners and the pickers, then asks the presenter for the account detail. The
 * presenter answers through setAccountDetail2View, setOrders2View and setOrderErrorAndRefresh. The
 * selected* fields, selectDateTime and accountDetailInfo are the shared state that every request
 * and header refresh reads. Each fresh query calls restartPageIndex before getOrders so that
 * paging starts over.
 */
package zenmeto.cn.xiaohui.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.Lmsg
import com.lanvalor.xhcommonlib.utils.DateFormatUtil
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.widget.BaseLoadMoreViewAdapter
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.LoadMoreRecyclerView
import com.lanvalor.xhcommonlib.widget.refreshlayout.api.RefreshLayout
import com.lanvalor.xhcommonlib.widget.refreshlayout.listener.OnRefreshListener

import java.text.DecimalFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_pay_order_index.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.utils.DialogUtils
import zenmeto.cn.xiaohui.utils.JumpUtils
import zenmeto.cn.xiaohui.wallet.adapter.PayOrderIndexAdapter
import zenmeto.cn.xiaohui.wallet.bean.AccountDetailInfo
import zenmeto.cn.xiaohui.wallet.bean.MonthOrderListData
import zenmeto.cn.xiaohui.wallet.bean.OrderInfo
import zenmeto.cn.xiaohui.wallet.bean.PayStatusChanged
import zenmeto.cn.xiaohui.wallet.presenter.PayOrderIndexPresenter
import zenmeto.cn.xiaohui.wallet.presenter.PayOrderIndexProtocol
import zenmeto.cn.xiaohui.widget.CustomDatePicker
import zenmeto.cn.xiaohui.widget.DateFormatUtils
import zenmeto.cn.xiaohui.widget.DateFormatUtils.long2Str
import zenmeto.cn.xiaohui.widget.PayOrdersFilterPicker
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack
import zenmeto.com.xhbizlib.model.PayPojo

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayOrderIndexActivity : BaseXiaoHuiMvpActivity<PayOrderIndexProtocol.Presenter>(), PayOrderIndexProtocol.View {
    companion object {
        const val TAG = "PayOrderIndexActivity"
        @JvmStatic
        fun goActivity(context: Context){
            val intent = Intent(context, PayOrderIndexActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Filter state passed to every getOrders call. A status of 0 together with -0.01 in both
     * selectedMin and selectedMax is the no-filter combination that the picker callback sends as
     * null parameters.
     */
    var selectedStatus = 0
    var selectedMin = -0.01
    var selectedMax = -0.01
    var selectedType = 0
    var selectedInOut = 0
    lateinit var adapter: PayOrderIndexAdapter
    /**
     * Month being viewed. It is sent to the presenter as "yyyy-MM" and stamped onto
     * accountDetailInfo.date.
     */
    var selectDateTime: Long = System.currentTimeMillis()
    /**
     * Pixel height of the adapter's month header, reported by onMenuMonthMeasureCallBack. While it
     * is 0 the scroll listener does nothing.
     */
    var headMonthBarHeight = 0
    var headMonthMenuHeight = 0
    lateinit var mFilterPicker: PayOrdersFilterPicker
    override fun initPresenter(): PayOrderIndexProtocol.Presenter {
        return PayOrderIndexPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_order_index
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarFilter.setOnClickListener {
            showFilterDialog()
        }
    }

    override fun onRestart() {
        super.onRestart()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onPayStatusChanged(event: PayStatusChanged) {
        presenter.getAcountDetail(long2Str(selectDateTime, "yyyy-MM"))
    }

    private fun showFilterDialog() {
        mFilterPicker.show(selectedStatus, selectedMin, selectedMax, selectedType, selectedInOut)
    }

    /**
     * The order of steps matters: paging is reset before the adapter and listeners exist, and the
     * first request is made last, after startLoading shows the spinner.
     */
    override fun initData() {
        reloadPrimaryColor(this.resources.getColor(R.color.pay_orange))
        ImmersionBar.with(this).fitsSystemWindows(false).init()
        // 48dp converted to pixels, for example 144px at density 3. It is subtracted from the
        // header height to find where the pinned bar appears.
        headMonthMenuHeight = DensityUtils.dp2px(mContext,48f)
        toolbarBack.setOnClickListener {
            finish()
        }
        rl_month_total.visibility = View.GONE
        initFilterPicker(mContext)
        presenter.restartPageIndex()
        adapter = PayOrderIndexAdapter(this, null)
        adapter.onMenuMonthMeasureCallBack = object : CallBack<Int> {
            override fun onCallBack(height: Int) {
                headMonthBarHeight = height
            }
        }
        // Amounts are divided by 100.0 and shown with two decimals, so an expense of 12345
        // displays as "总支出 -123.45".
        val df = DecimalFormat("0.00")
        adapter.onSetMenuMonthCompleteCallBack = object : CallBack<AccountDetailInfo> {
            override fun onCallBack(info: AccountDetailInfo) {
                tv_all_pay.text =  String.format("总支出 -%s",df.format(info!!.expense/100.0))
                tv_all_income.text =  String.format("总收入 +%s",df.format(info!!.income/100.0))
                tv_month.text = DateFormatUtil.format("yyyy年MM月",selectDateTime)
            }
        }
        adapter.onSortMonthClickListener = View.OnClickListener {
            mTimerPicker.show(selectDateTime)
        }
        tv_month.setOnClickListener(adapter.onSortMonthClickListener)
        adapter!!.setOnItemClickListener(object : BaseLoadMoreViewAdapter.AbstractOnItemClickListener<OrderInfo>() {
            override fun onItemClick(holder: BaseRecViewHolder?, data: OrderInfo?, position: Int) {
                // Position 0 is the month header row that setHeadData places first, so it does not
                // open any detail.
                if (position == 0)
                    return
                data?.order_id?.also {
                    // Orders with type 2 and status 2 open the charge detail screen with money
                    // divided by 100. All other orders open the generic order detail by id and
                    // type.
                    if (data!!.type == 2 && data!!.status == 2) {
                        val payPojo = PayPojo()
                        payPojo.orderId = it
                        WalletChargeDetailActivity.start(mContext,payPojo,data.money / 100)
                    } else
                        JumpUtils.openNdbOrderDetail(mContext, it,data!!.type.toString())
                }
            }
        })
        refreshMoreView.setAdapter(adapter)
        refreshMoreView.setBlueHeader(true,"#ffFF6800")
        refreshMoreView.setOnLoadMoreListener(object : LoadMoreRecyclerView.OnLoadMoreListener {
            override fun onLoadMore() {
                // Fetches the next page with the filters exactly as stored. Unlike the picker
                // callback, it sends the -0.01 values rather than null.
                presenter.getOrders(null, selectedType, selectedStatus, long2Str(selectDateTime, "yyyy-MM"), selectedMin, selectedMax, selectedInOut)
            }
        })
        refreshMoreView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (adapter != null && adapter is BaseLoadMoreViewAdapter<*>) {
                    // Refreshing is refused while a load-more request is still running, so the two
                    // responses cannot both reach setOrders2View at the same time.
                    if ((adapter as BaseLoadMoreViewAdapter<*>).isLoading) {
                        ToastUtil.getInstance().showToast("正在加载更多，不能下拉刷新")
                        return
                    }
                }
                if (isFilterMode()) {
                    presenter.restartPageIndex()
                    presenter.getOrders(null, selectedType, selectedStatus, long2Str(selectDateTime, "yyyy-MM"), selectedMin, selectedMax, selectedInOut)
                } else {
                    presenter.getAcountDetail(long2Str(selectDateTime, "yyyy-MM"))
                }
            }
        })
        refreshMoreView.loadMoreRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Lmsg.i(TAG, "dx: $dx   dy: $dy")
                if (headMonthBarHeight == 0)
                    return
                // dy is positive when the content scrolls up, so totalDy grows negative and its
                // absolute value is the distance scrolled. For example, with a 300px header and a
                // 144px menu, the bar appears after 156px of scrolling.
                totalDy -= dy
                // Show the pinned month bar once the list's month header has scrolled out of view
                rl_month_total.visibility = if (Math.abs(totalDy) >= headMonthBarHeight -headMonthMenuHeight) View.VISIBLE else View.GONE
            }
        })
        startLoading()
        // The first detail request passes null for the month, not the "yyyy-MM" of selectDateTime.
        presenter.getAcountDetail(null)
    }

    private fun initFilterPicker(context: Context) {
        mFilterPicker = PayOrdersFilterPicker(context, object : PayOrdersFilterPicker.Callback {
            override fun onParamSelected(status: Int, min: Double, max: Double, type: Int, direct: Int) {
                selectedStatus = status
                selectedMin = min
                selectedMax = max
                selectedInOut = direct
                selectedType = type
                presenter.restartPageIndex()

                // Exact double comparison against the same -0.01 literal. When the status and the
                // amount range are all unset, status, min and max go out as null, while type and
                // direction are still sent.
                if (status == 0 && min == -0.01 && max == -0.01) {
                    presenter.getOrders(null, selectedType, null, long2Str(selectDateTime, "yyyy-MM"), null, null, selectedInOut)
                } else {
                    presenter.getOrders(null, selectedType, selectedStatus, long2Str(selectDateTime, "yyyy-MM"), selectedMin, selectedMax, selectedInOut)
                }
            }
        })
    }

    private fun isFilterMode():Boolean {
        if (selectedStatus == 0 && selectedMin == -0.01 && selectedMax == -0.01 && selectedInOut == 0 && selectedType == 0)
            return true
        return true
    }

    /**
     * Created on the first month tap with the selectDateTime of that moment; later taps pass the
     * current value to show().
     */
    private val mTimerPicker: CustomDatePicker by lazy {
        DialogUtils.showYearMonthDialog(mContext, selectDateTime) { timestamp: Long ->
            selectDateTime = timestamp
            tv_month.setText(DateFormatUtils.long2Str(timestamp,"yyyy年MM月"))
            adapter.tvSortDate?.text = tv_month.text
            adapter.setSelectDate(selectDateTime)
            presenter.restartPageIndex()
            presenter.getOrders(null, selectedType, selectedStatus, long2Str(timestamp,"yyyy-MM"), selectedMin, selectedMax, selectedInOut)
        }
    }
    /**
     * Accumulated vertical scroll since the last list update, reset in notifyAndResetScrolledData.
     */
    var totalDy = 0
    /**
     * Zero-filled so that setOrderErrorAndRefresh can build a header before any detail or order
     * data has arrived.
     */
    var accountDetailInfo: AccountDetailInfo = AccountDetailInfo(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
    /**
     * @param isLoadMore 是否为加载更多请求
     */
    override fun setOrders2View(monthOrderListData: MonthOrderListData, isLoadMore: Boolean) {
        // Copies the month totals from the order response into the shared header object, so the
        // header shows the totals of the current query.
        val newDatas = ArrayList<OrderInfo>()
        accountDetailInfo?.expense = monthOrderListData.expense
        accountDetailInfo?.income = monthOrderListData.income
        accountDetailInfo?.incomeMoney = monthOrderListData.incomeMoney
        accountDetailInfo?.incomePoint = monthOrderListData.incomePoint
        accountDetailInfo?.expenseMoney = monthOrderListData.expenseMoney
        accountDetailInfo?.expensePoint = monthOrderListData.expensePoint
        accountDetailInfo!!.date = selectDateTime
        // setHeadData empties the list to the header: only a first page starts over, a further
        // page is added below the rows already shown (the header shares accountDetailInfo).
        if (!isLoadMore)
            adapter.setHeadData(accountDetailInfo)
        if (!monthOrderListData.group.isNullOrEmpty())
            for (dayOrderListData in monthOrderListData.group) {
                if (!dayOrderListData.list.isNullOrEmpty())
                    for (orderInfo in dayOrderListData.list) {
                        orderInfo.expense = dayOrderListData.expense
                        orderInfo.income = dayOrderListData.income
                        // Flags mark the first and last order of each day so the adapter can draw
                        // day boundaries. A day with a single order gets both flags. The match
                        // uses ==, which is equals, not identity.
                        orderInfo.isHeadBean = orderInfo == dayOrderListData.list[0]
                        orderInfo.isFootBean = orderInfo == dayOrderListData.list[dayOrderListData.list.size - 1]
                        newDatas.add(orderInfo)
                    }
            }
        if (newDatas.isEmpty()) {
        } else {
        }
        if (isLoadMore)
            adapter.addAll(newDatas)
        else
            adapter.replace(newDatas)
        if (!monthOrderListData.group.isNullOrEmpty())
            // Reports the number of day groups in this page, not the number of orders.
            adapter.onLoadSuccess(monthOrderListData.group.size)
        else
            adapter.onLoadSuccess(0)
        notifyAndResetScrolledData()
    }

    /**
     * Every list update hides the pinned month bar and zeroes totalDy, because the list is back at
     * a known layout.
     */
    private fun notifyAndResetScrolledData() {
        adapter.notifyDataSetChanged()
        rl_month_total.visibility = View.GONE
        totalDy = 0
    }

    override fun startLoading() {
        refreshMoreView.setRefreshing(true)
    }

    override fun stopLoading() {
        refreshMoreView.setRefreshing(false)
    }

    /**
     * Only stores the detail and stamps the month on it. It reaches the screen through the next
     * setHeadData call.
     */
    override fun setAccountDetail2View(info: AccountDetailInfo) {
        this.accountDetailInfo = info
        accountDetailInfo?.date = selectDateTime
    }

    /**
     * On an order-loading error the list is reduced to the header built from the last known
     * account detail.
     */
    override fun setOrderErrorAndRefresh() {
        adapter.setHeadData(accountDetailInfo)
        notifyAndResetScrolledData()
    }

    /**
     * Zeroes the time-of-day fields in place, giving midnight of the same date, and returns the
     * same Calendar object it was passed.
     */
    fun clearHMS(instance: Calendar): Calendar {
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        return instance
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this activity from MessageEventProcessor's receivers after the base class has
        // been torn down.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this)
    }
}
