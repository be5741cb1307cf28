/*
 * Binds ring choices to rows that show the ring's mediaName and a checkbox. The checkbox is
 * checked only on the row whose position equals selectPos, which callers can reassign before
 * refreshing the list.
 */
package zenmeto.cn.xiaohui.user.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox

import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.user.message.MessageSettingRingsActivity

class ReceiverRingsSettingAdapter(
        var selectPos: Int,
        val context: Context,
        datas: ArrayList<MessageSettingRingsActivity.RingBean>
) : BaseRecyclerAdapter<MessageSettingRingsActivity.RingBean>(context, R.layout.item_message_setting_ring, datas) {

    override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
        holder.setTextView(R.id.tv_ring_name, getItem(position).mediaName)
        // The check state is set on every bind, so recycled rows never keep an old tick. A
        // selectPos outside the list leaves all rows unchecked.
        val ringButton: View = holder.get(R.id.cbtn_ring)
        (ringButton as CheckBox).isChecked = selectPos == position
        // The divider is hidden on the last row
        val line: View = holder.getView(R.id.line)
        line.visibility = if (position >= list.size - 1) View.GONE else View.VISIBLE
    }
}
