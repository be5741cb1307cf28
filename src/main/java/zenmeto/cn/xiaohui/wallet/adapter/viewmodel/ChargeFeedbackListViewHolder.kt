package zenmeto.cn.xiaohui.wallet.adapter.viewmodel

import android.view.View
import android.widget.TextView
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackListBo

/**
 * Binds one feedback record to its row: the order, the money (fen shown as yuan), the time and the
 * handling status in its colour.
 */
class ChargeFeedbackListViewHolder(private val data: ChargeFeedbackListBo) {

    fun bindData(itemView: View) {
        itemView.findViewById<TextView>(R.id.tvFeedbackOrder).text = if (data.type == 2) data.outerOrderId else data.orderId
        itemView.findViewById<TextView>(R.id.tvFeedbackMoney).text = String.format("%.2f", data.money / 100.0)
        itemView.findViewById<TextView>(R.id.tvFeedbackTime).text = data.getOrderTimeStr()
        itemView.findViewById<TextView>(R.id.tvFeedbackStatus).apply {
            text = data.getStatusStr()
            setTextColor(data.getStatusColor())
        }
    }
}
