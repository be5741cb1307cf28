/*
 * Content for friend requests and group join requests. No display method shows the message text;
 * each returns one of two fixed summaries. The friend-request summary is used when the type extra
 * equals friend_invitation, and the group-review summary otherwise. The route and friend id are
 * read from the same JSON when the object is built.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONObject;

/**
 * 好友 & 入群申请内容
 *
 */
public class ImFriendRequestContent extends AbstractIMMessageContent {

    /**
     * 好友邀请
     */
    public static final String FRIEND_INVITATION = "friend_invitation";
    private String text;
    private String route;

    private String friendId;

    /**
     * Summary for group join reviews, also the fallback for any type other than friend_invitation.
     */
    private static final String SUMMARY = "[您有一条入群审核]";
    /**
     * Summary for friend requests, used only when the type extra is friend_invitation.
     */
    private static final String SUMMARY_NEW = "[您有一条好友申请]";

    /**
     * The JSON is dereferenced directly, so it must not be null; optString yields "" for a missing
     * route or friend_id key.
     */
    public ImFriendRequestContent(String text, JSONObject json) {
        super(json);
        this.text = text;
        route = json.optString("route");
        friendId = json.optString("friend_id");
    }

    public String getFriendId() {
        return friendId;
    }

    public String getText() {
        return text;
    }

    public void setText(String txt) {
        this.text = txt;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    @Override
    public String getMsgType() {
        return "request";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {
        // The consulter text always uses the group-review summary, whatever the type extra says;
        // received requests are wrapped in the consulter format.
        String txt = SUMMARY;
        if(con.isReceive()){
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, txt);
        }else{
            return txt;
        }
    }


    @NonNull
    @Override
    public String getInfoText(String displayNickName, ChatHistory history){
        if(TextUtils.isEmpty(displayNickName)){
            // With no display name the summary stands alone; otherwise the name and the "says"
            // string come first. Example: type friend_invitation and no name gives SUMMARY_NEW.
            if(getStringExtra("type")!=null&& FRIEND_INVITATION.equals(getStringExtra("type"))){
                return SUMMARY_NEW;
            } else {
                return SUMMARY;
            }
        }else{
            if(getStringExtra("type")!=null&&FRIEND_INVITATION.equals(getStringExtra("type"))){
                return displayNickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + SUMMARY_NEW;
            }else{
                return displayNickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + SUMMARY;
            }
        }
    }

    @NonNull
    public String getNotificationContent(String displayNickName, String targetUserTrueName, AbstractIMMessage msg){
        // Reuses getInfoText with the target name as prefix and a null history, which getInfoText
        // never reads; displayNickName is ignored.
        return getInfoText(targetUserTrueName, null);
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
       // The one-to-one and group list texts make the same summary choice and ignore their
       // arguments.
       if(getStringExtra("type")!=null&&FRIEND_INVITATION.equals(getStringExtra("type"))){
           return SUMMARY_NEW;
       }else{
           return SUMMARY;
       }
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation con, String targetUserTrueName) {
        if(getStringExtra("type")!=null&&FRIEND_INVITATION.equals(getStringExtra("type"))){
            return SUMMARY_NEW;
        }else{
            return SUMMARY;
        }
    }

}
