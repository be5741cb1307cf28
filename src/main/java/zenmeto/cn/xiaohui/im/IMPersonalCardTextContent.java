/*
 * Message content for personal business cards, message type "card". The constructor copies seven
 * card fields out of the extension JSON with optString, so a missing key gives an empty string
 * instead of an exception, and setters allow the fields to be changed later. Every preview, info
 * and notification text is a fixed card label rather than the card's data. getOuterExtendData
 * hands this object and a timestamp to PersonalCardExtendDataParser to build the outgoing extras.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.smack.PersonalCardExtendDataParser;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

public class IMPersonalCardTextContent extends AbstractIMMessageContent {
    private String text;
    private String chatServerId;
    private String imUserName;
    private String title;
    private String companyName;
    private String cardId;
    private String cardName;
    private String cardImageUrl;

    /**
     * extJson must be non-null because its fields are read right after super. Example:
     * {"card_id":"7"} leaves cardId as "7" and every other field as "".
     */
    public IMPersonalCardTextContent(String text, JSONObject extJson) {
        super(extJson);
        this.text = text;
        this.chatServerId = extJson.optString("chat_server_id");
        this.imUserName = extJson.optString("im_user_name");
        this.title = extJson.optString("title");
        this.companyName = extJson.optString("company_name");
        this.cardId = extJson.optString("card_id");
        this.cardName = extJson.optString("card_name");
        this.cardImageUrl = extJson.optString("card_image_url");
    }

    public String getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(String chatServerId) {
        this.chatServerId = chatServerId;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardImageUrl() {
        return cardImageUrl;
    }

    public void setCardImageUrl(String cardImageUrl) {
        this.cardImageUrl = cardImageUrl;
    }

    @Override
    public String getMsgType() {
        return "card";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {

        // The local label shadows the text field, so the message text never appears here. Received
        // cards wrap the label in the user_im_consulter_conversation_content format string; sent
        // cards show the bare label.
        String text = "[个人名片]";
        if (con.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content,text);
        }
        return text;
    }

    @NonNull
    @Override
    public String getInfoText(String nickName, ChatHistory latestChatHistory) {
        // With no nickname the label keeps its square brackets; with a nickname, the label without
        // brackets follows the user_im_says string.
        if (TextUtils.isEmpty(nickName)) {
            return "[个人名片]";
        }
        return nickName + XiaohuiApp.getApp().getString(R.string.user_im_says) +
                "个人名片";
    }

    @NonNull
    @Override
    public String getNotificationContent(String counter, String targetUserTrueName, AbstractIMMessage imMessage) {
        // This label uses angle brackets, unlike the square brackets in the previews.
        return counter + targetUserTrueName + ": <个人名片>";
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
        return "[个人名片]";
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation con, String targetUserNickName) {
        return "[个人名片]";
    }

    /**
     * createTime goes to the parser unchanged along with this content; the format of the result is
     * set by the parser.
     */
    public String getOuterExtendData(Long createTime) {
        return PersonalCardExtendDataParser.getInstance().getMessageExtras(createTime,this);
    }
}
