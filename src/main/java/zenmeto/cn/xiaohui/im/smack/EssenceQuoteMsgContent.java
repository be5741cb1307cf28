/*
 * Holds the fields of a quoted essence post: id, sender avatar and nick name, date, content and
 * URL, all set once in the constructor and read through getters. It reports the msg type "text"
 * and starts from an empty extend JSON object. Every conversation, info and notification text
 * method returns an empty string, so none of these fields appear in list previews or
 * notifications.
 */
package zenmeto.cn.xiaohui.im.smack;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

public class EssenceQuoteMsgContent extends AbstractIMMessageContent {

	private String senderAvatar;

	private String senderNickName;

	private String date;

	private String content;

	private String essenceId;

	private String essenceUrl;

	public EssenceQuoteMsgContent(String essenceId, String senderAvatar, String senderNickName, String date, String content, String essenceUrl) {
		super(new JSONObject());
		this.senderAvatar = senderAvatar;
		this.senderNickName = senderNickName;
		this.content = content;
		this.essenceId = essenceId;
		this.date = date;
		this.essenceUrl = essenceUrl;
	}

	@Override
	public String getMsgType() {
		// Shares the "text" type with plain text messages rather than having a type of its own.
		return "text";
	}

	@NonNull
	@Override
	public String getConsulterConversationText(Conversation con) {
		return "";
	}

	@NonNull
	@Override
	public String getInfoText(String senderName, ChatHistory chatHistory) {
		return "";
	}

	@NonNull
	@Override
	public String getNotificationContent(String subTitle, String senderName, AbstractIMMessage imMessage) {
		return "";
	}

	@NonNull
	@Override
	public String getCoupleConversationText(Conversation con) {
		return "";
	}

	@NonNull
	@Override
	public String getGroupConversationText(Conversation con, String targetUserNickName) {
		return "";
	}

	public String getEssenceId() {
		return essenceId;
	}

	public String getSenderAvatar() {
		return senderAvatar;
	}

	public String getSenderNickName() {
		return senderNickName;
	}

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}

	public String getEssenceUrl() {
		return essenceUrl;
	}
}
