/*
 * Lists company welfare orders grouped by month, under a header holding the account bonus sum and
 * a red-dot flag. initData builds the dialogs and the adapter, wires row taps and
 * refresh/load-more, shows the spinner and requests account detail. The presenter calls back
 * setAccountDetail2View, setOrders2View, setOrderErrorAndRefresh and updateBadgeForAboutItem.
 * Account detail is requested again on pull-to-refresh, on onRestart and on every PayStatusChanged
 * event. The red dot is re-checked on onResume and on pull-to-refresh.
 */
package zenmeto.cn.xiaohui.wallet

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout

import androidx.annotation.Keep

import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.widget.BaseLoadMoreViewAdapter
import com.lanvalor.xhcommonlib.widget.LoadMoreRecyclerView
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_welfare_order_index.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.wallet.adapter.WelfareIndexAdapter
import zenmeto.cn.xiaohui.wallet.bean.DayWelfareListData
import zenmeto.cn.xiaohui.wallet.bean.MonthWelfareSumData
import zenmeto.cn.xiaohui.wallet.bean.PayStatusChanged
import zenmeto.cn.xiaohui.wallet.presenter.CompanyWelfarePresenter
import zenmeto.cn.xiaohui.wallet.presenter.CompanyWelfareProtocol

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 福利订单列表
 */
class CompanyWelfareAcvitiy : BaseXiaoHuiMvpActivity<CompanyWelfareProtocol.Presenter>(), CompanyWelfareProtocol.View {

    /**
     * These lateinit fields are assigned in initData, and any view callback that touches adapter
     * before then throws UninitializedPropertyAccessException.
     */
    lateinit var redBagDialog: WelfareRedBagDialog
    lateinit var multipleRedBagDialog: WelfareMultipleRedBagDialog
    lateinit var adapter: WelfareIndexAdapter
    /**
     * bonusSum and notGetWelfare cache the presenter's last values, so setOrderErrorAndRefresh can
     * rebuild the header without a new request.
     */
    var bonusSum: Long = 0
    var notGetWelfare: Boolean = false
    override fun initPresenter(): CompanyWelfareProtocol.Presenter {
        return CompanyWelfarePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_welfare_order_index
    }

    override fun initData() {
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        ImmersionBar.with(this).fitsSystemWindows(false).init()
        findViewById<LinearLayout>(R.id.toolbarBack).setOnClickListener {
            finish()
        }
        redBagDialog = WelfareRedBagDialog(this)
        multipleRedBagDialog = WelfareMultipleRedBagDialog(this)
        // The presenter's paging is reset before the adapter and listeners exist and before the
        // first request.
        presenter.restartPageIndex()
        adapter = WelfareIndexAdapter(mContext, null)
        adapter.setOnItemClickListener(object : BaseLoadMoreViewAdapter.AbstractOnItemClickListener<DayWelfareListData>() {
            override fun onItemClick(holder: BaseRecViewHolder?, data: DayWelfareListData?, position: Int) {
                // Position 0 is ignored, so a tap there never opens a dialog or the detail page.
                if (position == 0) {
                    return
                }
                data?.also {
                    // Status 1 opens the red-bag dialog with the item id, status 2 opens
                    // WelfareDetailActivity with 1 as its third argument, and any other status
                    // does nothing.
                    if (it.status == 1) {
                        redBagDialog.show(it.id)
                    } else if (it.status == 2) {
                        WelfareDetailActivity.start(mContext, it.id, 1, null)
                    }
                }
            }
        })
        adapter.setOnAllClickListener(object : WelfareIndexAdapter.RedClickListener {
            override fun change() {
                multipleRedBagDialog.show()
            }

        })
        refreshMoreView.adapter = adapter
        refreshMoreView.setBlueHeader(true, "#eeFF6800")
        refreshMoreView.setOnLoadMoreListener(LoadMoreRecyclerView.OnLoadMoreListener {
            // The load-more call passes null and 0, so the next page is chosen by the presenter's
            // own paging state.
            presenter.getOrders(null, 0)
        })
        refreshMoreView.setOnRefreshListener {
            // A refresh that starts while a load-more is still running is refused with a toast,
            // and the spinner is stopped, so the two loads do not overlap.
            if (adapter != null && adapter is BaseLoadMoreViewAdapter<*> && (adapter as BaseLoadMoreViewAdapter<*>).isLoading) {
                ToastUtil.getInstance().showToast("正在加载更多，不能下拉刷新")
                stopLoading()
            } else {
                presenter.getAcountDetail()
                presenter.checkWelfareRedDot()
            }
        }
        startLoading()
        presenter.getAcountDetail()
    }

    override fun onResume() {
        super.onResume()
        presenter.checkWelfareRedDot()
    }

    override fun onRestart() {
        super.onRestart()
        presenter.getAcountDetail()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onPayStatusChanged(event: PayStatusChanged) {
        presenter.getAcountDetail()
    }

    override fun startLoading() {
        refreshMoreView.isRefreshing = true
    }

    override fun stopLoading() {
        refreshMoreView.isRefreshing = false
    }

    /**
     * Flattens the months into one list and tags every day item with its month and with head/foot
     * flags. For a month holding [a, b, c], a is the head and c the foot. A month with a single
     * item is both head and foot.
     */
    override fun setOrders2View(monthOrderListData: MonthWelfareSumData, isLoadMore: Boolean) {
        val list: MutableList<DayWelfareListData> = ArrayList()
        monthOrderListData.group?.also {
            for (orderData in monthOrderListData.group) {
                // A null or empty month adds no rows.
                if (orderData.list == null || orderData.list.isEmpty()) {
                    continue
                }
                for (info in orderData.list) {
                    info.monthTime = orderData.time.toString()
                    info.isHeadBean = info == orderData.list[0]
                    info.isFootBean = info == orderData.list[orderData.list.size - 1]
                    list.add(info)
                }
            }
        }
        if (isLoadMore) {
            adapter!!.addAll(list)
        } else {
            adapter!!.replace(list)
        }
        // onLoadSuccess receives the number of months, not the number of rows. For example, 3
        // months holding 10 items in total gives onLoadSuccess(3).
        if (monthOrderListData.group == null || monthOrderListData.group.isEmpty()) {
            //假如返回数据data为空，直接断定为没有更多，直接调用 onLoadSuccess(0). 如果调用鼠标追到底，也不会进行下一页查询
            adapter!!.onLoadSuccess(0)
        } else {
            adapter!!.onLoadSuccess(monthOrderListData.group.size)
        }
    }

    /**
     * The sum and the current red-dot flag are pushed into the adapter, but the adapter is not
     * notified here.
     */
    override fun setAccountDetail2View(info: Long) {
        bonusSum = info
        adapter.accountDetailInfo = bonusSum
        adapter.notGetWelfare = notGetWelfare
    }

    /**
     * After a failed order load, the header is rebuilt from the cached sum and flag, and zero
     * loaded items are reported.
     */
    override fun setOrderErrorAndRefresh() {
        adapter.setHeadData(bonusSum, notGetWelfare)
        adapter.onLoadSuccess(0)
    }

    /**
     * The flag is stored as-is and the whole list is redrawn, so the header badge shows it.
     */
    override fun updateBadgeForAboutItem(getWelfare: Boolean) {
        notGetWelfare = getWelfare
        adapter.notGetWelfare = notGetWelfare
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this)
    }

    companion object {
        const val TAG = "CompanyWelfareAcvitiy"
        const val TYPE_TO_BE_GET = 1
        const val TYPE_HAS_GOT = 2
        @JvmStatic
        fun goActivity(context: Context) {
            var intent = Intent(context, CompanyWelfareAcvitiy::class.java)
            context.startActivity(intent)
        }
    }
}
