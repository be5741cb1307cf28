/*
 * Shows a bottom sheet where the user picks one status, one type and one direction for filtering
 * bills, plus an optional amount range, and hands the choices back through callback. Each of the
 * three grids pairs an id list with an OrderFilterAdapter. A tap stores the tapped id in the
 * matching companion field and redraws that grid. Because the selected ids live in the companion
 * object, every instance shares them, and they carry over to the next opening until resetSelected
 * runs. Confirming checks the amount range, invokes callback and dismisses.
 */
package zenmeto.cn.xiaohui.wallet.dialog

import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup

import com.lanvalor.xhbase.list.GridSpaceItemDecoration
import com.lanvalor.xhbase.mvvm.MvvmDialogFragment
import com.lanvalor.xhbase.mvvm.MvvmViewModel
import com.lanvalor.xhcommonlib.utils.getIntDp
import com.lanvalor.xhcommonlib.utils.setFilters
import com.lanvalor.xhcommonlib.utils.parseDouble
import com.lanvalor.xhcommonlib.utils.setOnClickThrottleFirst
import com.lanvalor.xhcommonlib.utils.toast

import kotlinx.android.synthetic.main.dialog_ndb_orders_filter.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.IdNameBean
import zenmeto.cn.xiaohui.utils.filter.CashierInputFilter
import zenmeto.cn.xiaohui.wallet.adapter.OrderFilterAdapter
import zenmeto.cn.xiaohui.wallet.helper.NdbConfigHelper

/**
 * <p>账单筛选
 */
class NdbOrdersFilterDialog : MvvmDialogFragment<MvvmViewModel>() {
    /**
     * The ids come from the companion constants, so the STATUS_ALL entry matches the value
     * resetSelected restores.
     */
    private val statusList by lazy {
        mutableListOf(IdNameBean(STATUS_ALL, "全部"),
                IdNameBean(STATUS_CLOSED, "已关闭"),
                IdNameBean(STATUS_PAYING, "支付中"),
                IdNameBean(STATUS_SUCCESS, "成功"),
                IdNameBean(STATUS_FAILED, "失败"),
                IdNameBean(STATUS_TIMEOUT, "超时"))
    }
    /**
     * This is built while the dialog object is constructed, so statusList's lazy initializer runs
     * at creation rather than on first use.
     */
    private val statusAdapter = OrderFilterAdapter(statusList, 0)
    private val typeList by lazy {
        // The type ids offered depend on NdbConfigHelper's mode when typeList is first read, which
        // is at construction because typeAdapter reads it.
        if (NdbConfigHelper.getInstance().isChangeMode()) {
            mutableListOf(IdNameBean(TYPE_ALL, "全部"),
                    IdNameBean(101, "提现"),
                    IdNameBean(102, "充值"),
                    IdNameBean(103, "积分领取"),
                    IdNameBean(104, "赞品退款"),
                    IdNameBean(105, "赞品付款"))
        } else {
            mutableListOf(IdNameBean(TYPE_ALL, "全部"),
                    IdNameBean(TYPE_PAY, "支付"),
                    IdNameBean(TYPE_CHARGE, "充值"),
                    IdNameBean(TYPE_TRANSFER, "转账"),
                    IdNameBean(TYPE_ZANPIN, "赞品"),
                    IdNameBean(4, "红包"),
                    IdNameBean(6, "积分兑换"),
                    IdNameBean(TYPE_WELFARE, "企业福利"))
        }
    }
    private val typeAdapter = OrderFilterAdapter(typeList, 1)
    private val directList by lazy {
        mutableListOf(IdNameBean(DIRECT_ALL, "全部"),
                IdNameBean(DIRECT_INCOME, "收入"),
                IdNameBean(DIRECT_EXPEND, "支出"))
    }
    private val directAdapter = OrderFilterAdapter(directList, 2)

    override val layoutWidth: Int get() = ViewGroup.LayoutParams.MATCH_PARENT

    override val animation: Int get() = R.style.AnimBottom

    override val gravity: Int get() = Gravity.BOTTOM

    override fun layoutId(): Int {
        return R.layout.dialog_ndb_orders_filter
    }

    override fun initData() {
        // One decoration object is shared by all three grids.
        val decoration = GridSpaceItemDecoration(3, 20.getIntDp(), 10.getIntDp())
        rvStatus.addItemDecoration(decoration)
        rvType.addItemDecoration(decoration)
        rvDirect.addItemDecoration(decoration)

        // Both amount fields share one CashierInputFilter instance.
        val filter = CashierInputFilter(true)
        filter_money_min.setFilters(filter)
        filter_money_max.setFilters(filter)

        statusAdapter.setOnItemClickListener { _, _, pos ->
            val bean = statusList[pos]
            // Tapping the id that is already selected does nothing, so each group keeps exactly
            // one selection and the grid is not redrawn needlessly.
            if (selectedStatus != bean.id) {
                selectedStatus = bean.id
                statusAdapter.notifyDataSetChanged()
            }
        }
        typeAdapter.setOnItemClickListener { _, _, pos ->
            val bean = typeList[pos]
            if (selectedType != bean.id) {
                selectedType = bean.id
                typeAdapter.notifyDataSetChanged()
            }
        }
        directAdapter.setOnItemClickListener { _, _, pos ->
            val bean = directList[pos]
            if (selectedDirect != bean.id) {
                selectedDirect = bean.id
                directAdapter.notifyDataSetChanged()
            }
        }
        rvStatus.adapter = statusAdapter
        rvType.adapter = typeAdapter
        rvDirect.adapter = directAdapter
        iv_close.setOnClickThrottleFirst {
            dismissAllowingStateLoss()
        }
        filter_btn_reset.setOnClickThrottleFirst {
            // This stores the ALL ids. Notifying all three adapters afterwards is what makes the
            // grids show the reset state.
            resetSelected()
            filter_money_min.setText(null)
            filter_money_max.setText(null)
            statusAdapter.notifyDataSetChanged()
            typeAdapter.notifyDataSetChanged()
            directAdapter.notifyDataSetChanged()
        }
        filter_btn_ok.setOnClickThrottleFirst {
            val min = filter_money_min.text.toString().trim()
            val max = filter_money_max.text.toString().trim()
            // The check runs only when both fields have text, and equal values are rejected too.
            // For example, min "100" with max "100" shows the toast and keeps the dialog open,
            // while min "50" with an empty max passes.
            if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max) && min.parseDouble() >= max.parseDouble()) {
                "最高金额不能小于最小金额!".toast()
                return@setOnClickThrottleFirst
            }
            // min and max are passed as trimmed text and may be empty strings. If callback is
            // null, nothing is sent, but the dialog still closes.
            callback?.invoke(selectedStatus, selectedType, selectedDirect, min, max)
            dismissAllowingStateLoss()
        }
    }

    /**
     * Restores the three companion selections to their ALL values without touching the grids or
     * the amount fields.
     */
    fun resetSelected() {
        selectedStatus = STATUS_ALL
        selectedType = TYPE_ALL
        selectedDirect = DIRECT_ALL
    }

    companion object {
        const val STATUS_ALL = 0 //全部
        const val STATUS_CLOSED = 1 //已关闭
        const val STATUS_PAYING = 2 //支付中
        const val STATUS_SUCCESS = 3 //成功
        const val STATUS_FAILED = 4 //失败
        const val STATUS_TIMEOUT = 5 //超时

        const val DIRECT_ALL = 0 //全部
        const val DIRECT_INCOME = 1 //收入
        const val DIRECT_EXPEND = 2 //支出

        const val TYPE_ALL = 0 //全部
        const val TYPE_PAY = 1 //支付
        const val TYPE_CHARGE = 2 //充值
        const val TYPE_TRANSFER = 3 //转账
        const val TYPE_ZANPIN = 5 //赞品
        const val TYPE_REDBAG = 6 //红包
        const val TYPE_JIFEN = 4 //积分兑换
        const val TYPE_WELFARE = 7 //企业福利

        /**
         * These are static rather than per instance, so tapped choices persist even when the
         * dialog is closed with iv_close without confirming.
         */
        var selectedStatus = STATUS_ALL
        var selectedType = TYPE_ALL
        var selectedDirect = DIRECT_ALL
    }

    /**
     * The caller sets this before showing the dialog. It receives the three selected ids and the
     * range text.
     */
    var callback: ((status: Int, type: Int, direct: Int, min: String?, max: String?) -> Unit)? = null
}
