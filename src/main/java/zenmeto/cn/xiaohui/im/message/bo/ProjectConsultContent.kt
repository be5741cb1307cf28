/*
 * Represents an IM message about a project consultation: the display text comes from `content`,
 * and the project details are read from the optional JSON `data`. The lazy properties each read
 * one key once, on first access. The couple, group and consulter list previews all share
 * `getConversationText`, so they always render the same way. `getInfoText` builds its text from
 * the latest chat history rather than from `content`.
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

open class ProjectConsultContent(var content:String,var messageType: MessageType,var data: JSONObject?): AbstractIMMessageContent(data) {
    /**
     * Each field is cached after its first read, so a later reassignment of `data` does not change
     * it; a null `data` or a missing key gives "".
     */
    val projectName by lazy {
        this.data?.optString("yespmp_project_name") ?: ""
    }
    val publisher by lazy {
        this.data?.optString("yespmp_senders") ?: ""
    }
    val price by lazy {
        this.data?.optString("yespmp_price") ?: ""
    }
    val time by lazy {
        this.data?.optString("time") ?: ""
    }
    val projectUrl by lazy {
        this.data?.optString("yespmp_project_url") ?: ""
    }
    val extra by lazy {
        this.data?.optString("extra") ?: ""
    }
    override fun getCoupleConversationText(con: Conversation?): String {
        return getConversationText(con)
    }

    override fun getGroupConversationText(con: Conversation?, targetUserNickName: String?): String {
        return getConversationText(con)
    }

    /**
     * A null history yields ""; a tip, or an empty nickname, yields the bare body, otherwise it
     * reads like "Ann" + says-text + body.
     */
    override fun getInfoText(nickName: String?, latestChatHistory: ChatHistory?): String {
      return  latestChatHistory?.let {
            when(messageType){
                MessageType.tip->latestChatHistory.body
                else ->{
                    if(TextUtils.isEmpty(nickName)) latestChatHistory.body
                    else {
                        "$nickName${XiaohuiApp.getApp().getString(R.string.user_im_says)}${latestChatHistory.body}"
                    }
                }
            }
        } ?:""
    }

    override fun getConsulterConversationText(con: Conversation?): String {
        return getConversationText(con)
    }

    /**
     * The notification text uses `content`, not the project fields in `data`.
     */
    override fun getNotificationContent(counter: String?, targetUserTrueName: String?, imMessage: AbstractIMMessage?): String {
        return targetUserTrueName + XiaohuiApp.getApp().getString(R.string.user_im_says) + content
    }

    override fun getMsgType(): String {
        return "yespmp_project_consult"
    }

    /**
     * A null conversation falls back to the bracketed consult label, a received message is
     * prefixed with the sender's nickname, and a sent one shows `content` alone.
     */
    private fun getConversationText(con: Conversation?): String {
        return con?.let {
            if (con.isReceive) {
                "${con.targetNickName}${XiaohuiApp.getApp().getString(R.string.user_im_says)}$content"
            } else {
                content
            }
        } ?: "[" + CommonUtils.getString(R.string.yes_pmp_project_consult) + "]"
    }
}
