package zenmeto.cn.xiaohui.wallet.adapter.viewmodel

import android.view.View
import android.widget.TextView
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.wallet.bean.NdbBillListBo

/**
 * Binds one bill to its row in the bill picker: its title, the money (fen shown as yuan), the
 * time and the status in its colour.
 */
class SelectBillListViewHolder(private val data: NdbBillListBo) {

    fun bindData(itemView: View) {
        itemView.findViewById<TextView>(R.id.tvBillTitle).text = data.title
        itemView.findViewById<TextView>(R.id.tvBillMoney).text = String.format("%.2f", data.money / 100.0)
        itemView.findViewById<TextView>(R.id.tvBillTime).text = data.getOrderTimeStr()
        itemView.findViewById<TextView>(R.id.tvBillStatus).apply {
            text = data.getStatusStr()
            setTextColor(data.getStatusColor())
        }
    }
}
