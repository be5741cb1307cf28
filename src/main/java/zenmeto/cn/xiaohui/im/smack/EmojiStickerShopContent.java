/*
 * Represents a sticker shop chat message whose text is shown in conversation lists and
 * notifications, with null text treated as "". Received messages get the consulter format or a
 * "nick: text" prefix, while sent messages show the text alone.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

public class EmojiStickerShopContent extends AbstractIMMessageContent {

	private String text;
	/**
	 * Stored as given and only exposed through getCreateTime.
	 */
	private String createTime;

	public EmojiStickerShopContent(String text, String createTime, JSONObject extendJson) {
		super(extendJson);

		this.text = text;
		this.createTime = createTime;
	}

	@Override
	public String getMsgType() {
		return "sticker_shop";
	}

	@NonNull
	@Override
	public String getConsulterConversationText(Conversation con) {
		String text = getText();
		if (text == null) {
			text = "";
		}
		if (con.isReceive()) {
			return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, text);
		} else {
			return text;
		}
	}

	@NonNull
	@Override
	public String getInfoText(String senderName, ChatHistory chatHistory) {

		if (TextUtils.isEmpty(senderName)) {
			// Unlike the other text methods, the info line uses the stored chat history body
			// rather than this object's text, so chatHistory must be non-null.
			return chatHistory.getBody();
		}

		return senderName + XiaohuiApp.getApp().getString(R.string.user_im_says) + chatHistory.getBody();
	}

	@NonNull
	@Override
	public String getNotificationContent(String subTitle, String senderName, AbstractIMMessage imMessage) {
		String msgText = getText();
		if (msgText == null) {
			msgText = "";
		}
		return subTitle + senderName + ": " + msgText;
	}

	@Override
	public String getCoupleConversationText(Conversation con) {
		String text = getText();
		if (text == null) {
			text = "";
		}
		// E.g. target nick "Amy" and text "New pack" give "Amy: New pack"; an empty nick yields
		// just the text.
		if (con.isReceive()) {
			if (TextUtils.isEmpty(con.getTargetNickName())) {
				return text;
			}
			return con.getTargetNickName() + ": " + text;
		} else {
			return text;
		}
	}

	@NonNull
	@Override
	public String getGroupConversationText(Conversation con, String targetUserNickName) {
		String text = getText();
		if (text == null) {
			text = "";
		}
		if (con.isReceive()) {
			// Same rule as the couple text, but the nick name is passed in instead of read from
			// the conversation.
			if (TextUtils.isEmpty(targetUserNickName)) {
				return text;
			}
			return targetUserNickName + ": " + text;
		} else {
			return text;
		}
	}

	public String getText() {
		return text;
	}

	public String getCreateTime() {
		return createTime;
	}
}
