/*
 * Holds a forwarded link message: the URL with its title, description and preview image, plus
 * extra JSON in the base class. Besides the preview strings shared by other content types, it
 * classifies the URL. The space-zone checks combine a URL pattern with a check from the chat
 * server service, the sharing flags come from the extra JSON, and the source label is chosen from
 * those checks. getOuterExtendData hands this content to the link extras parser to build the
 * stored extension data.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.CommonUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class ImForwardUrlContent extends AbstractIMMessageContent {
    private final String text;
    private final String url;
    private final String title;
    private final String desc;
    private final String imageUrl;


    public ImForwardUrlContent(String text, JSONObject extra, String url, String title, String desc,String imageUrl) {
        super(extra);
        this.text = text;
        this.url = url;
        this.title = title;
        this.desc = desc;
        this.imageUrl=imageUrl;
    }

    public MessageType getMessageType() {
        return MessageType.normal;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }


    public boolean isSpaceZone(){
        // True when the URL is an http or https address with "/doc/" and later "T=25" and no
        // whitespace, since matches needs the whole string to fit. It is also true when the chat
        // server service says the URL comes from the new space API; a null URL skips the pattern
        // and is still passed to that service.
        return (this.url != null && this.url.matches("(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*")) || ChatServerService.getInstance().isCurrentFromNewSpaceApi(this.url);
    }

    public boolean isNewSpaceZone(){
        return ChatServerService.getInstance().isCurrentFromNewSpaceApi(this.url);
    }

    public boolean isNoShare(){
        // Both sharing flags read the extra JSON and default to false when the key is absent.
        return optBoolean("noShare",false);
    }


    public boolean isNoShareToMeeting(){
        return optBoolean("noShareToMeeting",false);
    }

    @Nullable
    public String getSource(){
        // The checks below run in order and the first match picks a fixed label, so a space-zone
        // URL keeps its label even if it also fits a later pattern, and any unmatched URL,
        // including null, gets the app's default label.
        String source = optString("source");
        //外部扩展优先
        if(StringUtils.isNotBlank(source)){
            return source;
        }
        //硬编码
        if(isSpaceZone()){
            return "智慧空间";
        }
        // Matches an http or https URL with "/shop/praise/detail" followed somewhere by
        // "productId", with no whitespace anywhere.
        if(this.url!=null && this.url.matches("(http|https):\\/\\/\\S*/shop/praise/detail\\S*productId\\S*")){
            return "赞品";
        }
        if(this.url!=null && this.url.contains("#/m/wxshare")){
            return "公告栏";
        }
        return "小慧APP";
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getMsgType() {
        return "link";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {
        String msgText = CommonUtils.getString(R.string.link_msg);
        if (con.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, msgText);
        }else  {
            return msgText;
        }
    }

    @NonNull
    @Override
    public String getInfoText(String nickName, ChatHistory latestChatHistory) {
        String text;
        if (TextUtils.isEmpty(nickName)) {
            text = XiaohuiApp.getApp().getString(R.string.link_msg);
        } else {
            text = nickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + XiaohuiApp.getApp().getString(R.string.link_msg);
        }
        return text;
    }

    @NonNull
    @Override
    public String getNotificationContent(String counter, String targetUserTrueName, AbstractIMMessage imMessage) {
        // Unlike the list texts, the notification shows the stored text after the counter and
        // name.
        String text = getText();
        text = counter + targetUserTrueName + ": " + text;
        return text;
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
        String temp = CommonUtils.getString(R.string.link_msg);
        if (con.isReceive()) {
            if (TextUtils.isEmpty(con.getTargetNickName())) {
                return temp;
            } else {
                return con.getTargetNickName() + ": " + temp;
            }
        } else {
            return temp;
        }
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation con, String targetUserNickName) {
        String temp = XiaohuiApp.getApp().getString(R.string.link_msg);
        if (con.isReceive()) {
            if (TextUtils.isEmpty(targetUserNickName)) {
                return temp;
            } else {
                return targetUserNickName + ": " + temp;
            }
        } else {
            return temp;
        }
    }

    public String getOuterExtendData( Long createTime, Map<String, Serializable> baseData) {
        // Passes this content through the shared link parser, which calls the base parser with the
        // type "link"; time and base data go through unchanged.
        return LinkExtendDataParse.getInstance().getMessageExtras( createTime, this, baseData);
    }
}
