/*
 * Holds the child views of one message row, looked up once when the holder is built so binding can
 * set text and visibility without searching again. Each lookup is cast to its declared type, so
 * the layout must supply every id with a matching view.
 */
package zenmeto.cn.xiaohui.im.yespmpnotice.adapter

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import zenmeto.cn.xiaohui.R

class YesPMPChatMsgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val msgTime: TextView = itemView.findViewById<View>(R.id.chat_msg_time) as TextView
    val tvContent: TextView = itemView.findViewById<View>(R.id.tvContent) as TextView
    val tvTitle: TextView = itemView.findViewById<View>(R.id.tvTitle) as TextView
    val timeView: ConstraintLayout = itemView.findViewById<View>(R.id.chat_msg_time_view) as ConstraintLayout
    val clReceiveContainer: ConstraintLayout = itemView.findViewById<View>(R.id.clReceiveContainer) as ConstraintLayout
    val targetAvatar: View = itemView.findViewById(R.id.target_avatar)

}
