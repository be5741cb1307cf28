/*
 * Renders a per-day header row in the wallet change list from an NdbMyOrderToday, showing the date
 * and that day's expense and income totals in the item_change_day_header layout.
 */
package zenmeto.cn.xiaohui.wallet.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.lanvalor.xhbase.list.BaseDataBinder
import com.lanvalor.xhbase.list.DataViewHolder
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.wallet.bean.NdbMyOrderToday

class ChangeDayHeaderBinder : BaseDataBinder<NdbMyOrderToday>() {

    override fun layoutId(): Int {
        return R.layout.item_change_day_header
    }

    @SuppressLint("SetTextI18n")
    override fun convertItem(holder: DataViewHolder, data: NdbMyOrderToday, pos: Int) {
        holder.containerView.findViewById<TextView>(R.id.tv_date_month).text = data.date
        // The signs are added here, so a pay total of 12.5 and an income total of 3 show as 支出
        // -12.5 and 收入 +3, separated by spaces.
        holder.containerView.findViewById<TextView>(R.id.tv_pay_come).text ="支出 -${data.todayPayTotalMoney}   收入 +${data.todayIncomeTotalMoney}"
    }

}
