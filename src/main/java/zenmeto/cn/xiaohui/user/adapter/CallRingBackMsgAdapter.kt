/*
 * Binds a list of message strings to rows, one string per row, each followed by a divider line.
 */
package zenmeto.cn.xiaohui.user.adapter

import android.content.Context
import android.view.View

import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter

import zenmeto.cn.xiaohui.R

class CallRingBackMsgAdapter(
        val context: Context,
        datas: ArrayList<String>
) : BaseRecyclerAdapter<String>(context, R.layout.item_message_setting_reject_msg, datas) {

    override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
        // The divider is hidden on the last row
        val line: View = holder.getView(R.id.line)
        // With three messages, rows 0 and 1 show the divider and row 2 hides it.
        line.visibility = if (position != list.size - 1) View.VISIBLE else View.GONE
        holder.setTextView(R.id.tv_reject_msg, list[position])
    }
}
