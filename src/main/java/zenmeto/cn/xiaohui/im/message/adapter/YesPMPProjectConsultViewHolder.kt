/*
 * Renders a project-consult chat card in either a received layout or a sent layout, and makes the
 * card clickable. The init block looks up both layouts' views once; setData then shows one layout,
 * hides the other and fills the visible one through setCardData. A card click goes to onItemClick,
 * which reads currentMsg as set by the latest setData. In multi-select mode the click selects the
 * message; otherwise it opens the project link in a web view.
 */
package zenmeto.cn.xiaohui.im.message.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.utils.Cxt

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AbstractChatMsgAdapter
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.AbstractMsgViewHolder
import zenmeto.cn.xiaohui.im.message.bo.ProjectConsultContent
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class YesPMPProjectConsultViewHolder(adapter: AbstractChatMsgAdapter, var view: View) : AbstractMsgViewHolder(view, adapter) {

    var adapter: AbstractChatMsgAdapter = adapter

    /**
     * Holds the message from the latest bind, so a later click acts on the message this recycled
     * holder currently shows.
     */
    private var currentMsg: AbstractIMMessage? = null
    private val ivReceiveIcon: ImageView
    private val tvReceiveTitle: TextView
    private val tvReceiveDesc: TextView
    private val llReceiveContainer: LinearLayout
    private val llReceiveItem: LinearLayout
    private val ivSendIcon: ImageView
    private val tvSendTitle: TextView
    private val tvSendDesc: TextView
    private val llSendContainer: LinearLayout
    private val flSendItem: FrameLayout

    init {
        // Both layouts must exist in the item view, because every lookup is cast without a null
        // check.
        ivReceiveIcon = itemView!!.findViewById(R.id.ivReceiveIcon) as ImageView
        tvReceiveTitle = itemView!!.findViewById(R.id.tvReceiveTitle) as TextView
        tvReceiveDesc = itemView!!.findViewById(R.id.tvReceiveDesc) as TextView
        llReceiveContainer = itemView!!.findViewById(R.id.llReceiveContainer) as LinearLayout
        llReceiveItem = itemView!!.findViewById(R.id.llReceiveItem) as LinearLayout

        ivSendIcon = itemView!!.findViewById(R.id.ivSendIcon) as ImageView
        tvSendTitle = itemView!!.findViewById(R.id.tvSendTitle) as TextView
        tvSendDesc = itemView!!.findViewById(R.id.tvSendDesc) as TextView
        llSendContainer = itemView!!.findViewById(R.id.llSendContainer) as LinearLayout
        flSendItem = itemView!!.findViewById(R.id.flSendItem) as FrameLayout
    }

    override fun setData(msg: AbstractIMMessage?) {
        super.setData(msg)
        currentMsg = msg

        if (currentMsg != null && currentMsg?.content != null) {
            // Assumes the content of this message type is a ProjectConsultContent; any other type
            // makes this cast throw ClassCastException.
            val content: ProjectConsultContent = currentMsg?.content as ProjectConsultContent
            // Left (received) messages use the receive views; every other message uses the send
            // views, so only one layout is visible per row.
            if (currentMsg != null && currentMsg!!.isLeftMsg) {
                llReceiveItem.visibility = View.VISIBLE
                flSendItem.visibility = View.GONE
                setCardData(ivReceiveIcon, tvReceiveTitle, tvReceiveDesc, llReceiveContainer, content)
            } else {
                llReceiveItem.visibility = View.GONE
                flSendItem.visibility = View.VISIBLE
                setCardData(ivSendIcon, tvSendTitle, tvSendDesc, llSendContainer, content)
            }
        }
        // Runs even when msg or its content is null, so the avatar is updated although the card is
        // left as it was.
        chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar)
    }

    private fun setCardData(ivIcon: ImageView, tvTitle: TextView, tvDesc: TextView, llContainer: ViewGroup, content: ProjectConsultContent) {
        ivIcon.setImageDrawable(Cxt.getRes().getDrawable(R.drawable.icon_yespmp_project_consult))
        tvTitle.text = content.projectName
        // Publisher takes priority over price. If both are empty, tvDesc is cleared.
        if (content.publisher.isNotEmpty()) {
            tvDesc.text = content.publisher
        } else if (content.price.isNotEmpty()) {
            // For example, with an empty publisher and a price of "99", the price is formatted
            // through the xhpay_balance string resource.
            tvDesc.text = Cxt.getStr(R.string.xhpay_balance, content.price)
        } else {
            tvDesc.text = ""
        }
        // The listener is set again on each bind, so its lambda captures this bind's content and a
        // recycled row opens the current project URL.
        llContainer.clickWithTrigger {
            this.onItemClick(content.projectUrl)
        }
    }

    private fun onItemClick(projectLink: String) {
        // In multi-select mode a click never opens the link. It only selects messages that
        // canForward allows, and other messages ignore the click.
        if (chatMsgAdapter.isMultiSelectMode) {
            if (currentMsg != null && currentMsg!!.canForward()) {
                chatMsgAdapter.handleItemClickInMultiSelectMode(currentMsg, itemView)
            }
            return
        }
        // Passes the project URL as the "url" extra to the "/h5/webview" route.
        ARouter.getInstance().build("/h5/webview").withString("url", projectLink).navigation()
    }
}
