/*
 * Wraps the JSON payload of a cloud-file export approval message and builds its preview and
 * notification texts. Each field is read lazily from data on first access and cached. Missing keys
 * give 0 or an empty string, and a null data does the same. The couple, group and consulter
 * preview texts all share one private helper.
 */
package zenmeto.cn.xiaohui.im.message.bo

import android.text.TextUtils

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.utils.CommonUtils
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory
import zenmeto.com.xhdatabaselib.entity.im.MessageType

import org.json.JSONObject

class CloudFileExportContent(var content: String, var messageType: MessageType, var data: JSONObject?) : AbstractIMMessageContent(data) {
    /**
     * Lists the export approval states that status can hold: 0 waiting, 1 success, 2 fail.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ExportApproveState {
        companion object {
            const val STATUS_WAITING = 0
            const val STATUS_SUCCESS = 1
            const val STATUS_FAIL = 2
        }
    }

    /**
     * Because optInt returns 0 for a missing key, a payload without "status" reads as
     * STATUS_WAITING.
     */
    val status: Int by lazy { data?.optInt("status") ?: 0 }

    val fileName: String by lazy { data?.optString("file_name") ?: "" }

    val taskId: Int by lazy { data?.optInt("taskId") ?: 0 }

    val applicant: String by lazy { data?.optString("applicant") ?: "" }

    val time: String by lazy { data?.optString("time") ?: "" }

    val approveAvailableTime: String by lazy { data?.optString("approveAvailableTime") ?: "" }

    val extra: String by lazy { data?.optString("extra") ?: "" }

    /**
     * Parses extra as a JSON object on first access; text that is not a JSON object makes the
     * JSONObject constructor throw JSONException.
     */
    val chatLetId: String by lazy { JSONObject(extra).optString("chatletId") }

    override fun getCoupleConversationText(con: Conversation?): String {
        return getConversationText(con)
    }

    override fun getGroupConversationText(con: Conversation?, targetUserNickName: String?): String {
        return getConversationText(con)
    }

    override fun getInfoText(nickName: String?, latestChatHistory: ChatHistory?): String {
        // Gives "" when there is no latest history. A tip message or an empty nickName gives the
        // bare body; otherwise the result is nickName, the "says" string and then body.
        return latestChatHistory?.run {
            when {
                MessageType.tip == messageType -> body
                TextUtils.isEmpty(nickName) -> body
                else -> nickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + body
            }
        } ?: ""
    }

    override fun getConsulterConversationText(con: Conversation?): String {
        return getConversationText(con)
    }

    override fun getNotificationContent(counter: String?, targetUserTrueName: String?, imMessage: AbstractIMMessage?): String {
        return targetUserTrueName + XiaohuiApp.getApp().getString(R.string.user_im_says) + content
    }

    override fun getMsgType(): String {
        // The type key that identifies this message kind.
        return "cloudfile_export_approve"
    }

    private fun getConversationText(con: Conversation?): String {

        // A received conversation with nickname A gives A + "says" + content. A sent conversation,
        // or one with no nickname, gives the content alone. A null conversation gives the export
        // notification string in brackets.
        return con?.run {
            if (isReceive && !targetNickName.isNullOrEmpty()) {
                targetNickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + this@CloudFileExportContent.content
            } else {
                this@CloudFileExportContent.content
            }
        } ?: ("[" + CommonUtils.getString(R.string.cloud_file_export_notification) + "]")
    }
}
