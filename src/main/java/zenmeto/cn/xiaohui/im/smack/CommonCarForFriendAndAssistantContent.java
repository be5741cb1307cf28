/*
 * Wraps a template-card chat message whose display fields are read from the nested "data" object
 * of the incoming JSON, and supplies the texts that conversation lists, notifications and group
 * views show for it. The constructor fills the template fields once; the getters and setters then
 * expose them to whatever renders the card. The summary-text methods use the plain content string
 * or the chat history body rather than the template fields.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.CommonUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

/**
 * The four constants name the template kinds that the "type" key may carry; the class itself does
 * not compare against them.
 */
public class CommonCarForFriendAndAssistantContent extends AbstractIMMessageContent {
    //assistantNotice、assistantApprove、friendNotice、friendApprove
    public static final String	FRIEND_APPROVE = "friendApprove";
    public static final String	FRIEND_NOTICE = "friendNotice";
    public  static final String ASSISTANT_APPROVE = "assistantApprove";
    public static final  String ASSISTANT_NOTICE = "assistantNotice";
    private String templateUrl;
    private String templateTitle;
    private String templateThumbImage;
    private String templateIcon;
    private String templateSubTitle;
    private String templateStatus;
    private String tempStatusColor;
    private boolean isShowArrow;
    private String type;
    private String templateTime;
    private String templateContent;
    private String content;
    private MessageType messageType;
    /**
     * The content string and message type are kept as given, while the template fields come only
     * from the JSON payload.
     */
    public CommonCarForFriendAndAssistantContent(String content, MessageType messageType, JSONObject data){
    	super(data);
        this.content = content;
        this.messageType = messageType;
        // When "data" is absent, every template field stays null and the arrow flag stays false.
        // When "data" is present, a missing key gives an empty string through optString rather
        // than null.
        JSONObject realData = data.optJSONObject("data");
        if(realData != null){
            templateUrl= realData.optString("template_url");
            templateTitle=realData.optString("template_title");
            templateThumbImage=realData.optString("template_thumb_image");
            templateIcon=realData.optString("template_icon");
            templateSubTitle=realData.optString("template_subTitle");
            templateStatus=realData.optString("template_status");
            type=realData.optString("type");
            templateTime=realData.optString("template_time");
            templateContent=realData.optString("template_content");
            tempStatusColor=realData.optString("status_color");
            // The arrow is shown only when the payload explicitly sets it true.
            isShowArrow=  realData.optBoolean("isShowArrow",false);
        }
    }
    @Override
    public String getMsgType() {
        // The type string is fixed, so every card built by this class reports the same message
        // type whatever its template kind.
        return "template";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {
        return null;
    }

    @NonNull
    @Override
    public String getInfoText(String nickName, ChatHistory latestChatHistory) {
        // Tip messages show the raw body with no speaker prefix. latestChatHistory must be
        // non-null on every path here.
        if (MessageType.tip.equals(messageType)){
            return latestChatHistory.getBody();
        }
        if(TextUtils.isEmpty(nickName)){
            return   latestChatHistory.getBody();
        }else {
            // With nickName "Li" the result is "Li", then the localized "says" resource, then the
            // body, joined with no extra spacing.
            return nickName+ XiaohuiApp.getApp().getString(R.string.user_im_says)+latestChatHistory.getBody();
        }
    }

    @NonNull
    @Override
    public String getNotificationContent(String counter, String targetUserTrueName, AbstractIMMessage imMessage) {
        // The counter and name are concatenated directly, so for counter "[2]" and name "Wang"
        // with content "Hi" the text is "[2]Wang: Hi".
        return counter+targetUserTrueName+": "+this.content;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
        return this.content ;
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation con, String targetUserNickName) {
        // Group conversations show a fixed localized card hint instead of the message content.
        return CommonUtils.getString(R.string.code_common_card_mst_tip);
    }

    public String getTemplateType() {
        return type;
    }

    /**
     * The template type is stored in the field filled from the payload's "type" key.
     */
    public void setTemplateType(String templateType) {
        this.type = templateType;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    public String getTemplateTitle() {
        return templateTitle;
    }

    public void setTemplateTitle(String templateTitle) {
        this.templateTitle = templateTitle;
    }

    public String getTemplateThumbImage() {
        return templateThumbImage;
    }

    public void setTemplateThumbImage(String templateThumbImage) {
        this.templateThumbImage = templateThumbImage;
    }

    public String getTemplateIcon() {
        return templateIcon;
    }

    public void setTemplateIcon(String templateIcon) {
        this.templateIcon = templateIcon;
    }

    public String getTemplateSubTitle() {
        return templateSubTitle;
    }

    public void setTemplateSubTitle(String templateSubTitle) {
        this.templateSubTitle = templateSubTitle;
    }

    public String getTemplateStatus() {
        return templateStatus;
    }

    public void setTemplateStatus(String templateStatus) {
        this.templateStatus = templateStatus;
    }

    public String getTempStatusColor() {
        return tempStatusColor;
    }

    public void setTempStatusColor(String tempStatusColor) {
        this.tempStatusColor = tempStatusColor;
    }

    public boolean isShowArrow() {
        return isShowArrow;
    }

    public void setShowArrow(boolean showArrow) {
        isShowArrow = showArrow;
    }

    public String getTemplateTime() {
        return templateTime;
    }

    public void setTemplateTime(String templateTime) {
        this.templateTime = templateTime;
    }

    public String getTemplateContent() {
        return templateContent;
    }

    public void setTemplateContent(String templateContent) {
        this.templateContent = templateContent;
    }
}
