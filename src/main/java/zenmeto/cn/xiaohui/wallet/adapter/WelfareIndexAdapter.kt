/*
 * Feeds a load-more list of daily welfare entries, with a fixed header row and an optional
 * empty-state row placed before the entries. replace always inserts a placeholder item at index 0,
 * and getItemViewType always maps position 0 to the header, so that item is never bound as a
 * normal row. When replace gets no entries, isEmptyShow turns position 1 into the empty layout and
 * the footer is hidden. setHeadData stores the total and the flag shown in the header, then resets
 * the list through replace(null). Taps in the header go to the listener set with
 * setOnAllClickListener.
 */
package zenmeto.cn.xiaohui.wallet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvalor.xhcommonlib.widget.BaseLoadMoreViewAdapter
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder

import java.text.DecimalFormat
import java.util.ArrayList

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.wallet.bean.DayWelfareListData

class WelfareIndexAdapter(context: Context, list: MutableList<DayWelfareListData>?)
    : BaseLoadMoreViewAdapter<DayWelfareListData>(context, R.layout.item_welfare_order_index, list) {

    /**
     * Amount in hundredths; the header divides it by 100.0, so 12345 shows as 123.45.
     */
    var accountDetailInfo: Long = 0//全部收益
    var selecteDate: Long = System.currentTimeMillis()
    /**
     * When true, the header shows the llSum block; it is set through setHeadData.
     */
    var notGetWelfare: Boolean = false

    var tvSortDate: TextView? = null
    /**
     * Set only by replace; getItemViewType reads it to pick the empty row, and binding reads it to
     * show or hide that row.
     */
    var isEmptyShow: Boolean = false
    private var listener: RedClickListener? = null


    /**
     * Header and empty rows get their own layouts; every other type uses the base adapter's item
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecViewHolder {
        if (viewType == TYPE_HEAD) {
            return BaseRecViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pay_welfare_index_head, parent, false))
        } else if (viewType == TYPE_EMPTY) {
            return BaseRecViewHolder(LayoutInflater.from(mContext).inflate(R.layout.xh_welfare_footer, parent, false))
        }
        return super.onCreateViewHolder(parent, viewType)
    }


    override fun onBindViewHolderLocal(holder: BaseRecViewHolder?, data: DayWelfareListData?, position: Int) {
        val df = DecimalFormat("0.00")
        // Header binding ignores data, which here is the placeholder from replace; a null trueName
        // falls back to an empty string.
        if (getItemViewType(position) == TYPE_HEAD) {
            holder!!.setTextView(zenmeto.cn.xiaohui.rc.R.id.tv_all_income, df.format(accountDetailInfo / 100.0))
            holder!!.setTextView(R.id.second_title,
                    String.format(mContext.getString(R.string.welfare_second_title),
                            UserService.getInstance().currentUser.trueName ?: ""))

            if (notGetWelfare) {
                holder.getView(R.id.llSum).visibility = View.VISIBLE
                holder.setTextView(R.id.tvSum,
                        String.format(mContext.getString(R.string.welfare_sum)))
            } else {
                holder.getView(R.id.llSum).visibility = View.GONE
            }
            val tvPayGetAll = holder.getTextView(R.id.tvPayGetAll)
            // The listener is read at click time, so one set after binding still takes effect;
            // with no listener the tap does nothing.
            tvPayGetAll.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (listener != null) {
                        listener!!.change()
                    }
                }
            })
            return
        } else if (getItemViewType(position) == TYPE_EMPTY) {
            // The row stays in the list but is hidden while isEmptyShow is false.
            holder?.itemView?.visibility = if (isEmptyShow) View.VISIBLE else View.GONE
            return
        }
        val dataNormal = data!! //正常的做展示
        // isHeadBean starts a month group, showing the total block and the month label; isFootBean
        // closes it with the rounded-bottom background and a hidden divider.
        if (dataNormal.isHeadBean) {
            holder!!.getView(R.id.ll_total).visibility = View.VISIBLE
            holder.getView(R.id.line1).visibility = View.VISIBLE
            holder.setTextView(zenmeto.cn.xiaohui.rc.R.id.tv_date_month, dataNormal.monthTime)
        } else {
            holder!!.getView(R.id.ll_total).visibility = View.GONE
            holder.getView(R.id.line1).visibility = View.GONE
        }
        if (dataNormal.isFootBean) {
            holder.getView(R.id.item_order_content).setBackgroundResource(R.drawable.btn_rectangle_round_bottom_10_white)
            holder.getView(R.id.line).visibility = View.INVISIBLE
        } else {
            holder.getView(R.id.item_order_content).setBackgroundColor(mContext.resources.getColor(R.color.white))
            holder.getView(R.id.line).visibility = View.VISIBLE

        }
        holder.setTextView(com.lanvalor.xhbase.R.id.tv_name, dataNormal.name)
        holder.setTextView(zenmeto.cn.xiaohui.rc.R.id.tv_date, dataNormal.formatHours)

        val tvMoney = holder.getTextView(zenmeto.cn.xiaohui.rc.R.id.tv_money)
        val tvNotGet = holder.getTextView(R.id.tvNotGet)

        val tvMoneyState = holder.getTextView(zenmeto.cn.xiaohui.rc.R.id.tv_money_state)
        tvMoneyState.visibility = View.VISIBLE
        // Status 1 shows the not-yet-received text and icon, and status 2 shows the signed amount,
        // so money 500 gives "+5.00". Any other status changes neither, so these views keep what a
        // recycled holder last set.
        when (dataNormal.status) {
            1->{
                GlideApp.with(mContext).load(R.mipmap.welfare_list_icon).into(holder.getImageView(zenmeto.cn.xiaohui.rc.R.id.iv_head))
                tvMoney.visibility = View.GONE
                tvNotGet.visibility = View.VISIBLE
            }
            2 -> {
                tvMoney.visibility = View.VISIBLE
                tvNotGet.visibility = View.GONE
                tvMoney.text = "+" + df.format(dataNormal.money / 100.0)
                GlideApp.with(mContext).load(R.mipmap.welfare_list_got_icon).into(holder.getImageView(zenmeto.cn.xiaohui.rc.R.id.iv_head))
            }
        }


    }


    override fun replace(newDatas: MutableList<DayWelfareListData>?) {
        // A null input becomes an empty list; the placeholder then goes to index 0, so real
        // entries start at position 1 and the header has its slot.
        val moreList: MutableList<DayWelfareListData> = (newDatas
                ?: ArrayList())
        //首条固定为专项福利
        moreList!!.add(0, DayWelfareListData(0, "专项福利", 10000, 1, 1606974738965))
        // Size 1 means only the placeholder is present, so position 1 becomes the empty row and
        // the footer is hidden.
        if (moreList?.size == 1) {
            isEmptyShow = true
            setFooterVisibility(false)
        } else {
            setFooterVisibility(true)
            isEmptyShow = false
        }
        list.clear()
        list.addAll(moreList)
    }

    /**
     * Appends after the existing rows without adding a placeholder and without touching
     * isEmptyShow or the footer; null is ignored.
     */
    override fun addAll(addDatas: MutableList<DayWelfareListData>?) {
        addDatas ?: return
        list.addAll(addDatas)
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return TYPE_HEAD
        }
        // Only position 1, and only while isEmptyShow is true, that is, after replace found no
        // entries.
        if (position == 1 && isEmptyShow) {
            return TYPE_EMPTY
        }
        return super.getItemViewType(position)
    }


    companion object {
        const val TYPE_HEAD: Int = -1999
        const val TYPE_EMPTY: Int = -1998
        /**
         * Match the status values 1 and 2 that onBindViewHolderLocal branches on.
         */
        const val TYPE_PAY_TO_BE_GET: Int = 1
        const val TYPE_PAY_GOT: Int = 2
    }

    /**
     * getWelfare is stored as notGetWelfare; calling this clears any loaded entries back to the
     * placeholder-only empty state.
     */
    fun setHeadData(info: Long, getWelfare: Boolean) {
        accountDetailInfo = info
        notGetWelfare = getWelfare
        replace(null)
    }

    fun setSelectDate(date: Long) {
        selecteDate = date
    }


    private fun isInComeMoney(orderType: Int): Boolean {
        if (orderType == TYPE_PAY_GOT || orderType == 31
                || orderType == 4 || orderType == 52
                || orderType == 62 || orderType == 63) {
            return true
        }
        return false
    }

    /**
     * Called when tvPayGetAll in the header is tapped.
     */
    interface RedClickListener {
        fun change()
    }

    fun setOnAllClickListener(listener: RedClickListener) {
        this.listener = listener
    }
}
