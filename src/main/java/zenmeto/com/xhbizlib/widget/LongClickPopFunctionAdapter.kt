/*
 * Binds a list of MsgPopExtraFunction entries to rows that show each entry's name and icon, as a
 * RecyclerView adapter built on BaseRecyclerAdapter.
 */
package zenmeto.com.xhbizlib.widget

import android.content.Context
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter
import android.widget.ImageView
import android.widget.TextView
import zenmeto.com.xhbizlib.R

open class LongClickPopFunctionAdapter constructor(context:Context,dataList:ArrayList<MsgPopExtraFunction>):BaseRecyclerAdapter<MsgPopExtraFunction>(context,R.layout.item_msg_long_click_pop, dataList) {

    var dataList = dataList
    var context = context

    override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
        // Reads from the dataList field, which is the same list given to the base adapter, so the
        // two stay in step unless the field is reassigned.
        val functionConfiguration = dataList[position]
        val convertView = holder.convertView
        convertView?.findViewById<TextView>(R.id.tvFunction)?.apply {
            this.text = functionConfiguration.functionName
        }
        convertView?.findViewById<ImageView>(R.id.ivFunction)?.apply {
            // resId is looked up as a drawable in the resources returned by Cxt.getRes().
            this.setImageDrawable(Cxt.getRes().getDrawable(functionConfiguration.resId))
        }
    }
}
