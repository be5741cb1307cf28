package zenmeto.cn.xiaohui.wallet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.DecimalFormat
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.wallet.bean.WelfareDetailData

/**
 * The welfare records of a red packet: name, issuer, time and money (fen shown as yuan). Reads
 * the list it was given, so the screen adds to that list and notifies.
 */
class WelfareDetailAdapter(private val context: Context, private val list: List<WelfareDetailData>) :
        RecyclerView.Adapter<WelfareDetailAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvWelfareName)
        val tvIssuer: TextView = view.findViewById(R.id.tvWelfareIssuer)
        val tvTime: TextView = view.findViewById(R.id.tvWelfareTime)
        val tvMoney: TextView = view.findViewById(R.id.tvWelfareMoney)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_welfare_detail, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val data = list[position]
        holder.tvName.text = data.name ?: ""
        holder.tvIssuer.text = data.issuer ?: ""
        holder.tvTime.text = data.formatHours
        holder.tvMoney.text = DecimalFormat("0.00").format(data.money / 100.0)
    }
}
