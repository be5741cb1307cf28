/*
 * Binds the month summary header of the change list from an NdbChangeOrderList: the month label
 * and the month's pay and income totals. When either point figure is nonzero, it also splits each
 * total into a balance part and a points part. A tap on the month area hands control back to the
 * host through the optional clickMonth callback.
 */
package zenmeto.cn.xiaohui.wallet.adapter

import android.annotation.SuppressLint
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvalor.xhbase.list.BaseDataBinder
import com.lanvalor.xhbase.list.DataViewHolder
import com.lanvalor.xhcommonlib.utils.divide
import com.lanvalor.xhcommonlib.utils.setOnClickThrottleFirst
import com.lanvalor.xhcommonlib.utils.visibleOrGone
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.wallet.bean.NdbChangeOrderList

/**
 * clickMonth defaults to null, and in that case a tap on the month area does nothing.
 */
class ChangeListHeaderBinder constructor(private val clickMonth: (() -> Unit)? = null) :
    BaseDataBinder<NdbChangeOrderList>() {

    override fun layoutId(): Int {
        return R.layout.item_pay_order_index_head
    }

    @SuppressLint("SetTextI18n")
    override fun convertItem(holder: DataViewHolder, data: NdbChangeOrderList, pos: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_month).text = data.todayDate
        holder.itemView.findViewById<TextView>(R.id.tv_all_pay).text = "-${data.monthPayTotalMoney}"
        holder.itemView.findViewById<TextView>(R.id.tv_all_income).text = "+${data.monthIncomeTotalMoney}"
        // The four breakdown rows appear unless both point figures are zero. For example, pay 0
        // points with income 50 points still shows all four rows.
        val isShowPoint = !(data.monthPayPoint == 0 && data.monthIncomePoint == 0)
        holder.itemView.findViewById<TextView>(R.id.tvIncomeMoney).visibleOrGone(isShowPoint)
        holder.itemView.findViewById<TextView>(R.id.tvIncomePoint).visibleOrGone(isShowPoint)
        holder.itemView.findViewById<TextView>(R.id.tvPayMoney).visibleOrGone(isShowPoint)
        holder.itemView.findViewById<TextView>(R.id.tvPayPoint).visibleOrGone(isShowPoint)
        // The texts are set only when the rows are visible, so hidden rows keep whatever text they
        // had before.
        if (isShowPoint) {
            holder.itemView.findViewById<TextView>(R.id.tvIncomeMoney).text =
                "余额: +${data.monthIncomeMoney}元"
            // The points are divided by 100 to give their yuan value, which is shown before the
            // raw point count, so 100 points count as one yuan.
            holder.itemView.findViewById<TextView>(R.id.tvIncomePoint).text =
                "积分: +${data.monthIncomePoint.divide(100)}元" + "(+${data.monthIncomePoint}积分)"
            holder.itemView.findViewById<TextView>(R.id.tvPayMoney).text =
                "余额: -${data.monthPayMoney}元"
            holder.itemView.findViewById<TextView>(R.id.tvPayPoint).text =
                "积分: -${data.monthPayPoint.divide(100)}元" + "(-${data.monthPayPoint}积分)"
        }
        // The listener is replaced on every bind, so a tap always calls the clickMonth of this
        // binder.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_month_click).setOnClickThrottleFirst {
            clickMonth?.invoke()
        }
    }


}
