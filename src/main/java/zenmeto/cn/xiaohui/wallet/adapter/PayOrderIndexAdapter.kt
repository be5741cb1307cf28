/*
 * Binds a wallet order list in a RecyclerView, with a summary header at position 0, an optional
 * empty-state row at position 1, and one row per OrderInfo after that. replace inserts a
 * placeholder item at index 0 so the header takes a list slot, and it sets isEmptyShow, which
 * getItemViewType reads to pick the empty row. accountDetailInfo and the lateinit listeners and
 * callbacks must be assigned before the header is bound, or Kotlin throws
 * UninitializedPropertyAccessException. Amounts arrive as integers in hundredths and are divided
 * by 100 for display.
 */
package zenmeto.cn.xiaohui.wallet.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.DateFormatUtil
import com.lanvalor.xhcommonlib.utils.divide
import com.lanvalor.xhcommonlib.utils.getCompatColor
import com.lanvalor.xhcommonlib.utils.visibleOrGone
import com.lanvalor.xhcommonlib.widget.BaseLoadMoreViewAdapter
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder

import java.text.DecimalFormat

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.wallet.bean.AccountDetailInfo
import zenmeto.cn.xiaohui.wallet.bean.OrderInfo
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack

/**
 * Adapter whose header and empty view types bypass the base layout; every other row uses
 * item_pay_order_index.
 */
class PayOrderIndexAdapter(context: Context, list: List<OrderInfo>?) : BaseLoadMoreViewAdapter<OrderInfo>(context,R.layout.item_pay_order_index, list) {


    /**
     * Views are recycled, so each branch sets every visibility and background it touches
     * explicitly; otherwise a row would keep state left by the item it showed before.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolderLocal(holder: BaseRecViewHolder, data: OrderInfo, position: Int) {
        val df = DecimalFormat("0.00")
        if (getItemViewType(position) == TYPE_HEAD){
            // Totals come from accountDetailInfo, not from the bound item. For example, an expense
            // of 12345 becomes "-123.45" and an income of 500 becomes "+5.00".
            holder.setTextView(R.id.tv_all_pay, String.format("-%s", df.format(accountDetailInfo.expense/100.0)))
            holder.setTextView(R.id.tv_all_income, String.format("+%s", df.format(accountDetailInfo.income/100.0)))
            holder.convertView.apply {
                // The four breakdown lines share one condition: they are shown only when either
                // point total is non-zero, and hidden otherwise.
                findViewById<TextView>(R.id.tvIncomeMoney).visibleOrGone(accountDetailInfo.expensePoint!=0||accountDetailInfo.incomePoint!=0)
                findViewById<TextView>(R.id.tvIncomePoint).visibleOrGone(accountDetailInfo.expensePoint!=0||accountDetailInfo.incomePoint!=0)
                findViewById<TextView>(R.id.tvPayMoney).visibleOrGone(accountDetailInfo.expensePoint!=0||accountDetailInfo.incomePoint!=0)
                findViewById<TextView>(R.id.tvPayPoint).visibleOrGone(accountDetailInfo.expensePoint!=0||accountDetailInfo.incomePoint!=0)
                if (accountDetailInfo.expensePoint!=0||accountDetailInfo.incomePoint!=0){
                    findViewById<TextView>(R.id.tvIncomeMoney)!!.text = "余额: +" + accountDetailInfo.incomeMoney.divide(100) + '元'
                    findViewById<TextView>(R.id.tvIncomePoint)!!.text = "积分: +" + accountDetailInfo.incomePoint.divide(100) + "元(+" + accountDetailInfo.incomePoint + "积分)"
                    findViewById<TextView>(R.id.tvPayMoney)!!.text = "余额: -" + accountDetailInfo.expenseMoney.divide(100) + '元'
                    findViewById<TextView>(R.id.tvPayPoint)!!.text = "积分: -" + accountDetailInfo.expensePoint.divide(100) + "元(-" + accountDetailInfo.expensePoint + "积分)"
                }
            }
            // Keeps a reference to the month label so code outside the adapter can reach it after
            // binding.
            tvSortDate = holder.getTextView(R.id.tv_month)
            // The label shows the year and month of selecteDate, which defaults to the time the
            // adapter was created until setSelectDate changes it.
            holder.setTextView(R.id.tv_month, DateFormatUtil.format("yyyy年MM月", selecteDate))
            holder.getTextView(R.id.tv_month).setOnClickListener(onSortMonthClickListener)
            holder.getLinearLayout(R.id.ll_month_click)?.setOnClickListener(onSortMonthClickListener)

            // Posting defers the read until after layout. A synchronous read on the first bind
            // would report a height of 0 to the measure callback.
            holder.itemView.post {
                onMenuMonthMeasureCallBack.onCallBack(holder.itemView.height)
            }
            // Runs on every header bind, so the callback can fire more than once for the same
            // data.
            onSetMenuMonthCompleteCallBack.onCallBack(accountDetailInfo)
            // The header item is only a placeholder, so none of the row binding below applies to
            // it.
            return
        }
        if (getItemViewType(position) == TYPE_EMPTY){
            // The empty row is only returned at position 1 while isEmptyShow is true; the flag is
            // still checked so the row collapses with GONE rather than showing stale content.
            holder.itemView.visibility = if (isEmptyShow) View.VISIBLE else View.GONE
            return
        }
        // A head bean starts a month group: it shows the month caption and that month's totals,
        // for example "支出 -12.00    收入 +3.50".
        if (data.isHeadBean) {
            holder.getView(R.id.ll_total).visibility = View.VISIBLE
            holder.getView(R.id.line1).visibility = View.VISIBLE
            holder.setTextView(R.id.tv_date_month, data.formatMonth)
            holder.setTextView(R.id.tv_pay_come, String.format("支出 -%s    收入 +%s", df.format(data.expense/100.0),df.format(data.income/100.0)))
        } else {
            holder.getView(R.id.ll_total).visibility = View.GONE
            holder.getView(R.id.line1).visibility = View.GONE
        }
        // A foot bean closes the group with a rounded bottom background. INVISIBLE rather than
        // GONE hides the divider but keeps its space, so row heights stay the same.
        if (data.isFootBean) {
            holder.getView(R.id.item_order_content)
                    .setBackgroundResource(R.drawable.btn_rectangle_round_bottom_10_white)
            holder.getView(R.id.line).visibility = View.INVISIBLE
        } else {
            holder.getView(R.id.item_order_content).setBackgroundColor(mContext.resources.getColor(R.color.white))
            holder.getView(R.id.line).visibility = View.VISIBLE
        }

        holder.setTextView(R.id.tv_name, data.title)
        holder.setTextView(R.id.tv_date, data.formatHours)
        val tvPrice = holder.getTextView(R.id.tv_money)
        val tvState = holder.getTextView(R.id.tv_money_state)
        // Reset to visible on every bind because the success branch hides it and the view may be
        // reused.
        tvState.visibility = View.VISIBLE
        // Status chooses the state label and colours. For status 1, the label depends on
        // data.type: 1 gives "待支付", 2 gives "交易关闭", and any other type gives an empty label.
        when (data.status) {
            TYPE_PAY_NO //待支付
            -> {
                tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_2))
                tvState.setTextColor(CommonUtils.parseColor("#999999"))
                if (data.type == 1) {
                    tvState.text = "待支付"
                } else if (data.type == 2) {
                    tvState.text = "交易关闭"
                } else {
                    tvState.text = ""
                }
            }
            TYPE_PAY_ING //交易进行中
            -> {
                tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_2))
                tvState.setTextColor(CommonUtils.parseColor("#FF6800"))
                tvState.text = "交易中"
                tvState.visibility = View.VISIBLE
            }
            TYPE_PAY_SUCCESS //交易成功
            -> {
                tvPrice.setTextColor(CommonUtils.parseColor("#222222"))
                tvState.setTextColor(CommonUtils.parseColor("#222222"))
                tvState.text = "交易成功"
                tvState.visibility = View.GONE
            }
            TYPE_PAY_FAIL //交易失败
            -> {
                tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_222222))
                tvState.setTextColor(CommonUtils.parseColor("#FF6800"))
                tvState.text = "交易失败"
            }
            TYPE_PAY_TIMEOUT //交易超时
            -> {
                tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_222222))
                tvState.setTextColor(ContextCompat.getColor(mContext, R.color.pay_orange))
                tvState.text = "交易超时"
            }
        }
        // This colour replaces the price colour set by the status branch above, so the order type
        // always decides the final price colour.
        if (isInComeMoney(data.type)) {
            tvPrice.setTextColor(mContext.getCompatColor(R.color.color_ff5842))
        } else {
            tvPrice.setTextColor(mContext.getCompatColor(R.color.color_333333))
        }
        // Income types get a plus sign, other types a minus sign. For example, type 2 with money
        // 2550 gives "+25.50", and type 5 with money 2550 gives "-25.50". An income row with money
        // 0 shows "自定义" instead of an amount.
        tvPrice.text = if (!isInComeMoney(data.type)) "-" + df.format(data.money.toDouble() / 100)
        else if (data.money == 0) "自定义" else "+" + df.format(data.money.toDouble() / 100)
        val ivHead = holder.getImageView(R.id.iv_head)
        // When an avatar URL is present, Glide loads it with a circle crop and falls back to
        // qr_code on error. The return then skips the type-based icons and the point-text
        // overrides below.
        if (data.avatar != null && data.avatar?.isNotBlank() == true) {
            GlideApp.with(mContext).load(data.avatar)
                    .error(R.drawable.qr_code)
                    .circleCrop()
                    .into(holder.getImageView(R.id.iv_head))
            return
        }
        // Picks the fallback icon by order type. Types 103–111 also replace the price text with
        // the amount from divide(100), followed by the raw point count in brackets.
        when (data.type) {
            2 //充值
            -> {
                // Recharge rows override the price colour one more time, after the income colour
                // was set.
                tvPrice.setTextColor(CommonUtils.parseColor("#FF5842"))
                ivHead.setImageResource(R.drawable.wallet_charge_icon)
            }
            6 //红包
            -> {
                ivHead.setImageResource(R.drawable.wallet_redbag_icon)
            }
            5, 51, 52 //转账
            -> {
                ivHead.setImageResource(R.drawable.wallet_zanpin_icon)
            }
            61, 62,
            63 //红包
            -> {
                ivHead.setImageResource(R.drawable.wallet_redbag_icon)
            }
            4 //积分
            -> {
                ivHead.setImageResource(R.drawable.wallet_jifen_icon)
            }
            103 //自定义获得积分
            -> {
                tvPrice.text = "+" + data.money.divide(100) + "(+" + data.money.toString() + "积分)"
                ivHead.setImageResource(R.drawable.icon_point)
            }
            104 //自定义获得积分
            -> {
                tvPrice.text = "+" + data.money.divide(100) + "(+" + data.money.toString() + "积分)"
                ivHead.setImageResource(R.drawable.wallet_zanpin_icon)
            }
            105 //自定义扣除积分
            -> {
                tvPrice.text = "-" + data.money.divide(100) + "(-" + data.money.toString() + "积分)"
                ivHead.setImageResource(R.drawable.wallet_zanpin_icon)
            }
            110, 111 //自定义获得余额+积分
            -> {
                tvPrice.text = "+" + data.money.divide(100) + "(+" + data.money.toString() + "积分)"
                ivHead.setImageResource(R.drawable.icon_point)
            }
            109 //自定义扣除余额+积分
            -> {
                tvPrice.text = "-" + data.money.divide(100) + "(-" + data.money.toString() + "积分)"
                ivHead.setImageResource(R.drawable.icon_point)
            }
            7, 106, 107,
            108 //自定义获得余额
            -> {
                ivHead.setImageResource(R.mipmap.welfare_list_got_icon)
            }
        }
    }

    /**
     * Rebuilds the whole list. A null argument becomes an empty list, so the result is just the
     * header placeholder and the empty state shows.
     */
    override fun replace(datas: MutableList<OrderInfo>?) {
        var newDatas = datas
        if (newDatas == null) {
            newDatas = ArrayList()
        }
        // placeholder item for the header row
        newDatas.add(0, OrderInfo(null, null, null, 1, 0, 0L, 0L, 1, "Xx", 1, "", "", "", null))
        // A size of 1 means only the placeholder is present. That turns on the empty row and hides
        // the load-more footer; any real item reverses both.
        if (newDatas.size == 1) {
            isEmptyShow = true
            setFooterVisibility(false)
        } else {
            setFooterVisibility(true)
            isEmptyShow = false
        }
        // Replaces the base adapter's backing list in place, so the placeholder always ends up at
        // index 0.
        list.clear()
        list.addAll(newDatas)
    }

    /**
     * Appends the next page after the existing items. It leaves the placeholder and isEmptyShow
     * unchanged and ignores null.
     */
    override fun addAll(addDatas: List<OrderInfo>?) {
        if (addDatas == null) return
        list.addAll(addDatas)
    }

    /**
     * Set only by replace, and read by both getItemViewType and the empty-row binding.
     */
    var isEmptyShow = false
    /**
     * Position 0 is always the header. Position 1 is the empty row only while isEmptyShow is true;
     * every other position defers to the base adapter.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return TYPE_HEAD
        }
        if (position == 1 && isEmptyShow) {
            return TYPE_EMPTY
        }
        return super.getItemViewType(position)
    }

    /**
     * The header and empty types inflate their own layouts. Every other view type is inflated by
     * the base adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecViewHolder {
        if (viewType == TYPE_HEAD) {
            return BaseRecViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pay_order_index_head, parent, false))
        }
        if (viewType == TYPE_EMPTY) {
            return BaseRecViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ndb_empty_view, parent, false))
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Must be set before the header row binds, because binding reads it without a check.
     */
    lateinit var accountDetailInfo : AccountDetailInfo



    /**
     * Stores the header totals, then calls replace(null), which drops all loaded orders and leaves
     * only the header and the empty state.
     */
    fun setHeadData(info: AccountDetailInfo){
        accountDetailInfo = info
        replace(null)
    }

    /**
     * Lists the order types treated as income. It controls the sign and colour of the price, and
     * whether money 0 shows "自定义".
     */
    private fun isInComeMoney(orderType: Int): Boolean {
        return orderType == 2 || orderType == 31
                || orderType == 4 || orderType == 52
                || orderType == 62 || orderType == 63
                || orderType == 7 || orderType == 103
                || orderType == 104 || 107 == orderType
                || 110 == orderType || 108 == orderType
                || 111 == orderType
    }


    var selecteDate =System.currentTimeMillis()
    lateinit var onSortMonthClickListener : View.OnClickListener
    lateinit var onChargeBtnClickListener : View.OnClickListener
    var tvSortDate : TextView? = null
    fun setSelectDate(date : Long){
        selecteDate = date
    }
    lateinit var onSetMenuMonthCompleteCallBack : CallBack<AccountDetailInfo>
    lateinit var onMenuMonthMeasureCallBack : CallBack<Int>


    /**
     * TYPE_HEAD and TYPE_EMPTY are view-type keys. The TYPE_PAY values are compared against
     * OrderInfo.status.
     */
    companion object {
        const val TYPE_HEAD = -1999
        const val TYPE_EMPTY = -1998
        const val TYPE_PAY_NO = 1 //待支付
        const val TYPE_PAY_ING = 2 //交易中
        const val TYPE_PAY_SUCCESS = 3 //交易成功
        const val TYPE_PAY_FAIL = 4 //交易失败
        const val TYPE_PAY_TIMEOUT = 5 //交易超时
    }
}
