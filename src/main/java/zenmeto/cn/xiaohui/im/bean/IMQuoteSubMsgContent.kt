/*
 * Describes a message quoted inside a chat message. Gson maps its fields from snake_case JSON
 * keys, and it implements Serializable so Java serialization can carry it.
 */
package zenmeto.cn.xiaohui.im.bean

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor.
 * hasDelete has no annotation, so Gson uses its own name as the JSON key.
 */
data class IMQuoteSubMsgContent(
    @SerializedName("quote_nick_name")
    var quoteNickName: String = "",
    @SerializedName("quote_type")
    var quoteType: String = "",
    @SerializedName("quote_text")
    var quoteText: String = "",
    @SerializedName("quote_message_id")
    var quoteMessageId: String = "",

    @SerializedName("quote_topic_board_id")
    var essenceId: String = "",
    @SerializedName("quote_essence_user_name")
    var essenceNickName: String = "",
    @SerializedName("quote_essence_avatar")
    var essenceAvatar: String = "",
    @SerializedName("quote_essence_name")
    var essenceDate: String = "",
    @SerializedName("quote_essence_image_url")
    var essenceUrl: String = "",
    var hasDelete: Boolean = false,
    @SerializedName("quote_chatlet_id")
    var chatLetId: String = ""
) :java.io.Serializable{
    // Not part of the constructor, so it stays out of equals/hashCode/copy
    @SerializedName("is_withdraw")
    var isWithdraw: Boolean = false

    /**
     * Lists every field, including isWithdraw. The toString generated for a data class would leave
     * it out, because it is declared outside the constructor.
     */
    override fun toString(): String {
        return "IMQuoteSubMsgContent(quoteNickName='$quoteNickName', quoteType='$quoteType', quoteText='$quoteText', quoteMessageId='$quoteMessageId', essenceId='$essenceId', essenceNickName='$essenceNickName', essenceAvatar='$essenceAvatar', essenceDate='$essenceDate', essenceUrl='$essenceUrl', hasDelete=$hasDelete, chatLetId='$chatLetId', isWithdraw=$isWithdraw)"
    }


}
