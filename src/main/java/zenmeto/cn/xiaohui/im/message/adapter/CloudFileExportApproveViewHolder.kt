/*
 * Shows one chat message row as a cloud-file export approval card, choosing the received or the
 * sent layout by message side and filling the icon, title and text lines from a
 * CloudFileExportContent. Tapping the card outside multi-select mode builds a notice request
 * carrying the task id and the current chat server id, and passes it to the chat activity's
 * message service. When the display callback returns a popup, a chatlet web page opens with the
 * returned content. A long press outside multi-select mode opens a popup that offers only delete.
 * setData must run first, because every handler reads the message it stores.
 */
package zenmeto.cn.xiaohui.im.message.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lanvalor.xhcommonlib.utils.Cxt

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AbstractChatMsgAdapter
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.AbstractMsgViewHolder
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatLetWebViewActivity
import zenmeto.cn.xiaohui.im.message.bo.CloudFileExportContent
import zenmeto.cn.xiaohui.im.smack.AbstractComplexChatletDisplayListener
import zenmeto.cn.xiaohui.im.utils.ChatMsgLongClickPopHelper
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction
import zenmeto.com.xhbizlib.widget.OnMsgLongClickListener

import org.jivesoftware.smack.packet.id.StanzaIdUtil
import org.json.JSONObject
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

class CloudFileExportApproveViewHolder(
    var adapter: AbstractChatMsgAdapter,
    var view: View
) : AbstractMsgViewHolder(view, adapter) {

    /**
     * Receive-side views, used when the message is marked isLeftMsg.
     */
    private var ivReceiveIcon = itemView.findViewById<ImageView>(R.id.ivReceiveIcon)
    private var tvReceiveTitle = itemView.findViewById<TextView>(R.id.tvReceiveTitle)
    private var tvReceiveDesc = itemView.findViewById<TextView>(R.id.tvReceiveDesc)
    private var tvReceiveSubDesc = itemView.findViewById<TextView>(R.id.tvReceiveSubDesc)
    private var tvReceiveSubDescTime = itemView.findViewById<TextView>(R.id.tvReceiveSubDescTime)
    private var llReceiveContainer = itemView.findViewById<LinearLayout>(R.id.llReceiveContainer)
    private var llReceiveItem = itemView.findViewById<LinearLayout>(R.id.llReceiveItem)
    /**
     * Send-side views matching the receive set; the outer item here is a FrameLayout instead of a
     * LinearLayout.
     */
    private var ivSendIcon = itemView.findViewById<ImageView>(R.id.ivSendIcon)
    private var tvSendTitle = itemView.findViewById<TextView>(R.id.tvSendTitle)
    private var tvSendDesc = itemView.findViewById<TextView>(R.id.tvSendDesc)
    private var tvSendSubDesc = itemView.findViewById<TextView>(R.id.tvSendSubDesc)
    private var tvSendSubDescTime = itemView.findViewById<TextView>(R.id.tvSendSubDescTime)
    private var llSendContainer = itemView.findViewById<LinearLayout>(R.id.llSendContainer)
    private var flSendItem = itemView.findViewById<FrameLayout>(R.id.flSendItem)

    /**
     * A new helper is created on each long press in showMsgPop, and this field keeps it so setup
     * and show act on the same instance.
     */
    private var chatMsgLongClickPopUtil: ChatMsgLongClickPopHelper? = null

    /**
     * The most recently bound message; view holders are reused, so click, long-press and delete
     * always act on the latest binding.
     */
    private var currentMsg: AbstractIMMessage? = null

    /**
     * When msg or its content is null, neither card's visibility is touched and only the avatar
     * step below runs.
     */
    override fun setData(msg: AbstractIMMessage?) {
        super.setData(msg)
        currentMsg = msg
        currentMsg?.let {
            if (it.content != null) {
                // Unchecked cast: content of any other type throws ClassCastException here.
                val content = it.content as CloudFileExportContent
                // A null isLeftMsg falls to the send-side branch.
                if (currentMsg?.isLeftMsg == true) {
                    llReceiveItem.visibility = View.VISIBLE
                    flSendItem.visibility = View.GONE
                    setCardData(ivReceiveIcon, tvReceiveTitle, tvReceiveDesc, tvReceiveSubDesc, tvReceiveSubDescTime, llReceiveContainer, content)
                } else {
                    llReceiveItem.visibility = View.GONE
                    flSendItem.visibility = View.VISIBLE
                    setCardData(ivSendIcon, tvSendTitle, tvSendDesc, tvSendSubDesc, tvSendSubDescTime, llSendContainer, content)
                }
            }
        }
        // Runs even when msg is null.
        chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar)
    }

    private fun setCardData(
        ivIcon: ImageView,
        tvTitle: TextView,
        tvDesc: TextView,
        tvSubDesc: TextView,
        tvSubDescTime: TextView,
        llContainer: ViewGroup,
        content: CloudFileExportContent
    ) {
        // Status 0 is waiting, 1 succeeded and 2 failed; any other value sets no icon or title, so
        // the views keep what an earlier binding set.
        when (content.status) {
            0 -> {
                ivIcon.setImageResource(R.drawable.icon_cloud_file_export_approve_waiting)
                tvTitle.text = Cxt.getStr(R.string.cloud_file_export_waiting)
            }
            1 -> {
                ivIcon.setImageResource(R.drawable.icon_cloud_file_export_approve_success)
                tvTitle.text = Cxt.getStr(R.string.cloud_file_export_success)
            }
            2 -> {
                ivIcon.setImageResource(R.drawable.icon_cloud_file_export_approve_fail)
                tvTitle.text = Cxt.getStr(R.string.cloud_file_export_fail)
            }
        }
        tvDesc.text = Cxt.getStr(R.string.cloud_file_export_title, content.fileName)
        tvSubDesc.text = Cxt.getStr(R.string.cloud_file_export_applicant, content.applicant)
        // The time line is hidden for a null or empty approve time, so the card takes no space for
        // it.
        if (!TextUtils.isEmpty(content.approveAvailableTime)) {
            tvSubDescTime.visibility = View.VISIBLE
            tvSubDescTime.text = Cxt.getStr(R.string.cloud_file_export_approveavailabletime, content.approveAvailableTime)
        } else {
            tvSubDescTime.visibility = View.GONE
        }

        // Each bind replaces the listener, so the tap uses this binding's content. With status 0
        // the page title is the waiting string, and with any other status it is the result string;
        // the chatlet name passed is the waiting string in both cases.
        llContainer.clickWithTrigger {
            onItemClick(
                content.taskId, content.chatLetId, Cxt.getStr(R.string.cloud_file_export_waiting),
                if(content.status==0) Cxt.getStr(R.string.cloud_file_export_waiting) else Cxt.getStr(R.string.cloud_file_export_result)
            )
        }
        // Long press is wired to the same container that takes the tap.
        onItemLongClick(llContainer)
    }


    private fun onItemClick(taskId: Int, chatLetId: String, chatLetName: String?, titleName: String?) {
        // In multi-select mode a tap only goes to the adapter's selection handling, and only for
        // messages where canForward is true; no request is sent.
        if (chatMsgAdapter.isMultiSelectMode) {
            currentMsg?.let {
                if (it.canForward()) {
                    chatMsgAdapter.handleItemClickInMultiSelectMode(currentMsg, itemView)
                }
            }
            return
        }


        // reqMap is the request envelope, and formData becomes its payload entry.
        val reqMap: MutableMap<String, Any> = java.util.HashMap()
        val formData = java.util.HashMap<String, Any>()
        // 审批任务id
        formData["taskId"] = taskId
        // 获取用户所在chatServerId域名
        formData["chatServerId"] = ChatServerService.getInstance().currentChatServer.chatServerId
        // 请求参数
        reqMap["path"] = "zenmeto.chatlet.auditcopyout.AuditCopyOut/noticeGet"
        reqMap["payload"] = formData
        reqMap["method"] = "POST"
        // Current local time in ISO-8601 with offset, for example a date, a "T", a time, then an
        // offset such as +08:00.
        reqMap["timestamp"] = OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME).toString()
        reqMap["type"] = "notice"
        reqMap["chatlet-id"] = chatLetId
        // If the adapter, its chat activity or its message service is null, the ?. chain skips the
        // request with no feedback to the user.
        val messageService = chatMsgAdapter?.chatActivity?.messageService
        // A new stanza id on each tap keeps repeated requests apart.
        messageService?.getDisplay(
            StanzaIdUtil.newStanzaId(),
            chatLetId,
            chatLetName,
            reqMap,
            null,
            object : AbstractComplexChatletDisplayListener() {
                // Hidden and close-host displays need no action for this card.
                override fun doHiddenDisplay(messageResId: Int, stanzaId: String?, display: JSONObject?) {
                }

                override fun closeHostDisplay(resId: Int, messageId: String?, display: JSONObject?) {
                }

                override fun doHostDisplay(resId: Int, messageId: String?, chatletId: String?, display: JSONObject?) {
                    // resId 0 is the normal reply; any other value is only logged as a cancel.
                    when (resId) {
                        0 -> {
                            // 正常逻辑
                            if (display?.optString("type") == "popup") {
                                val content = display.optString("content")
                                ComplexChatLetWebViewActivity.startChatLetActivity(
                                    this@CloudFileExportApproveViewHolder.chatMsgAdapter?.chatActivity,
                                    chatletId,
                                    chatLetName,
                                    titleName,
                                    content,
                                    this@CloudFileExportApproveViewHolder.currentMsg?.targetAtDomain
                                )
                                LogUtils.i("AbstractComplexChatletDisplayListener", ("" +
                                        " doPopupDisplay-Display:$messageId" +
                                        " -chatletId:$chatletId" +
                                        " -content:$content").trimIndent())
                            } else if (display == null) {
                                ComplexChatLetWebViewActivity.startChatLetErrorActivity(
                                    this@CloudFileExportApproveViewHolder.chatMsgAdapter?.chatActivity
                                )
                            }
                        }
                        else -> {
                            LogUtils.i("AbstractComplexChatletDisplayListener", "doPopupDisplay-cancel:$messageId\tchatletId:$chatletId")
                        }
                    }
                }
            })
    }


    /**
     * The listener returns true, which consumes the long press so no tap follows. In multi-select
     * mode it shows nothing but still consumes the press.
     */
    private fun onItemLongClick(view: View) {
        view.setOnLongClickListener {
            if (chatMsgAdapter.isLimitLongClick) {
            }
            if (!chatMsgAdapter.isMultiSelectMode) {
                showMsgPop(view)
            }
            true
        }
    }

    private fun showMsgPop(view: View) {

        // Without an adapter or a chat activity no popup can be anchored, so it returns.
        if (chatMsgAdapter == null || chatMsgAdapter.chatActivity == null) {
            return
        }
        chatMsgLongClickPopUtil = ChatMsgLongClickPopHelper(
            chatMsgAdapter.chatActivity as Activity?,
            chatMsgAdapter, view, currentMsg
        )
        // Delete is the only function offered for this card type.
        val functions = ArrayList<MsgPopExtraFunction>()
        functions.add(MsgPopExtraFunction.FUNCTION_DELETE)

        chatMsgLongClickPopUtil?.preInitFunction(functions)
        chatMsgLongClickPopUtil?.mItemClickListener = object : OnMsgLongClickListener {
            override fun onItemClick(functionMsgPop: MsgPopExtraFunction) {
                when (functionMsgPop) {
                    // Deletes the message bound when the item is chosen, which may differ from the
                    // one bound when the popup opened if the row was rebound in between.
                    MsgPopExtraFunction.FUNCTION_DELETE -> chatMsgAdapter.deleteOneMsg(currentMsg)
                    else -> {}
                }
            }
        }

        chatMsgLongClickPopUtil?.show(view)
    }

}
