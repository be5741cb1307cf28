/*
 * Shows notification messages from a SortedList in a RecyclerView, one row per message. The list
 * and a token come in through setDataSource and setYesPMPToken. Both fields are lateinit, so the
 * list must be set before the RecyclerView asks for a count, and the token before any row body is
 * tapped. Binding fills the title and body, makes a row tap open the message in a web view, and
 * shows the time header by comparing the row's creation stamp with the previous row's.
 */
package zenmeto.cn.xiaohui.im.yespmpnotice.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.SortedList

import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import java.util.Date

import kotlin.math.abs

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.yespmpnotice.activity.YesPMPAssistantDetailActivity
import zenmeto.cn.xiaohui.im.yespmpnotice.bean.YesPMPMessage
import zenmeto.cn.xiaohui.im.yespmpnotice.constant.YesPMPUrlConstant
import zenmeto.cn.xiaohui.utils.TimeFormatUtil

class YesPMPChatMsgAdapter : RecyclerAdapterSafe<YesPMPChatMsgViewHolder>() {


    companion object {
        /**
         * Largest gap, in stamp units, between neighbouring rows that still hides the time header.
         * Stamps are multiplied by 1000 to make a Date, so they are seconds and this is five
         * minutes.
         */
        const val MSG_TIME_SPAN = 300
    }

    lateinit var localData: SortedList<YesPMPMessage>
    private lateinit var  yesPMPToken: String

    override fun onCreateViewHolder(viewGroup: ViewGroup, pos: Int): YesPMPChatMsgViewHolder {

        val itemView: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_yespmp_notice_ass, viewGroup, false)

        val targetAvatar = itemView.findViewById<ImageView>(R.id.target_avatar)

        // Set once per created view and tied to no position, so every avatar tap opens the same
        // detail screen with no extras.
        targetAvatar.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View) {
                // 跳转到详情页
                val detailIntent =
                    Intent(view.context, YesPMPAssistantDetailActivity::class.java)
                view.context.startActivity(detailIntent)

            }

        })

        return YesPMPChatMsgViewHolder(itemView)
    }

    override fun onBindViewHolderSafe(holder: YesPMPChatMsgViewHolder, position: Int) {
        super.onBindViewHolderSafe(holder, position)
        val yesPMPMessage = localData[position]
        holder.tvContent.text = yesPMPMessage.content
        holder.tvTitle.text = yesPMPMessage.title
        // Replaced on every bind, so a recycled row opens the message it now shows. The token is
        // read when the row is tapped, not when it is bound.
        holder.clReceiveContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val yespmpMessagePreviewHost = YesPMPUrlConstant.getYespmpMessagePreviewHost()
                val yespmpMessagePreviewUrl =
                    yespmpMessagePreviewHost + yesPMPMessage.url + "&token=" + yesPMPToken
                ARouter.getInstance().build("/h5/webview")
                    .withString("url", yespmpMessagePreviewUrl)
                    .withBoolean("disableMore", true).navigation()
            }

        })
        msgTimeIsVisible(holder, position, yesPMPMessage)

    }


    override fun getItemCount(): Int {
        return localData.size()
    }

    fun setDataSource(yesPMPSortedList: SortedList<YesPMPMessage>) {
        localData = yesPMPSortedList
    }

    fun setYesPMPToken(yesPMPToken: String) {
        this.yesPMPToken = yesPMPToken
    }

    private fun msgTimeIsVisible(
        msgHolder: YesPMPChatMsgViewHolder, position: Int,
        msg: YesPMPMessage
    ) {
        // msg time
        msgHolder.msgTime.text = TimeFormatUtil.formatTimeHumanly(
            Date(msg.gmtCreatedStamp * 1000), false
        )
        if (position == 0) {
            // 第一条消息直接显示时间
            msgHolder.timeView.visibility = View.VISIBLE
        } else {
            // 看情况要不要显示时间
            val lastYesPMPMessage = localData[position - 1]
            // Example: stamps 1000 and 1250 differ by 250, so the header is hidden; 1000 and 1301
            // differ by 301, so it shows. abs makes the check work whichever way the list is
            // sorted.
            if (abs(msg.gmtCreatedStamp - lastYesPMPMessage.gmtCreatedStamp) > MSG_TIME_SPAN) {
                msgHolder.timeView.visibility = View.VISIBLE
            } else {
                msgHolder.timeView.visibility = View.GONE
            }
        }
    }
}
