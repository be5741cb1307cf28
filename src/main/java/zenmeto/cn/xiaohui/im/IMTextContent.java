/*
 * Content for plain text and tip messages, also used as the base of other text-like contents such
 * as the pending-task one. It keeps the text, the MessageType and an optional explicit type tag;
 * getMsgType prefers that tag, then "tip", then "text". The display methods build list, info and
 * notification strings from the text, while the extras supply the mention flags, an audio URL that
 * blocks forwarding, and a call type. For audio or video calls, getCoupleConversationText first
 * rewrites the stored text from the conversation's latest message, so it changes this object's
 * state.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.TextExtendDataParser;
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public class IMTextContent extends AbstractIMMessageContent implements Serializable {
    /**
     * 新添加或取消管理员
     */
    public static final String ADD_ADMINISTARATOR = "add_administarator";
    /**
     * Counterpart of ADD_ADMINISTARATOR, used when an administrator is removed.
     */
    public static final String DELETE_ADMINISTARATOR = "delete_administarator";
    /**
     * 新增被禁言的人员列表
     */
    public static final String ADD_BANNED = "add_silence";
    /**
     * 新获取被允许的人员列表
     */
    public static final String DELETE_BANNED = "delete_silence";
    /**
     * 开启全体禁言的时候
     */
    public static final String ALL_BANNED = "all_silence";
    /**
     * 关闭全体禁言的时候
     */
    public static final String CANCEL_ALL_BANNED = "cancel_all_silence";
    /**
     * 允许添加好友
     */
    public static final String CAN_ADD_FRIEND = "can_add_friend";
    /**
     * 不允许添加好友
     */
    public static final String CANNOT_ADD_FRIEND = "cannot_add_friend";
    public static final String CHAT_USER_IDS = "chat_user_ids";
    public static final String TYPE = "type";
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 9083937261579556515L;
    /**
     * Protected so subclasses can read the text directly; changeCallText and setEllipsisText
     * overwrite it.
     */
    protected String text;
    protected MessageType messageType;
    /**
     * Explicit type tag; when blank, getMsgType derives one from messageType instead.
     */
    protected String msgType;

    public String getText() {
        return text;
    }

    /**
     * Replaces the stored text outright; nothing is shortened here.
     */
    public void setEllipsisText(String text) {
        this.text = text;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public IMTextContent(String txt, MessageType messageType, JSONObject extJson, String msgType) {
        super(extJson);
        this.text = txt;
        this.messageType = messageType;
        this.msgType = msgType;
    }


    public boolean isSomeOneAtMe() {
        Boolean atAll = getBooleanExtra("at_all");
        // Same mention rule as the rich-text content: at_all true, or the current user listed in
        // at_list.
        return (atAll != null && atAll) || XMPPMessageParser.isSomeOneAtMe(getStringExtra("at_list"));
    }

    @Override
    public String getMsgType() {
        // Example: a msgType of "pending-task" is returned as is; a blank msgType with a tip
        // MessageType gives "tip"; any other case gives "text".
        if (StringUtils.isNotBlank(msgType)) {
            return msgType;
        }
        if (messageType == MessageType.tip) {
            return "tip";
        }
        return "text";
    }

    @Override
    public boolean isFrowardable() {
        // 录音消息不可转发
        String voiceUrl = getStringExtra("audioUrl");
        // TextUtils.isEmpty treats null and "" alike, so a message without the audioUrl extra
        // stays forwardable.
        return TextUtils.isEmpty(voiceUrl);
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {
        String txt = getText();
        if (txt == null) txt = "";
        // Tip text is shown unchanged in both directions; received non-tip text is wrapped in the
        // consulter format.
        if (MessageType.tip.equals(messageType)) {
            return txt;
        } else {
            if (con.isReceive()) {
                return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, txt);
            } else {
                return txt;
            }
        }
    }


    @NonNull
    @Override
    public String getInfoText(String displayNickName, ChatHistory history) {
        if (MessageType.tip.equals(messageType)) {
            return history.getBody();
        } else {
            if (TextUtils.isEmpty(displayNickName)) {
                return history.getBody();
            } else {
                return displayNickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + history.getBody();
            }
        }
    }


    @NonNull
    public String getNotificationContent(String displayNickName, String targetUserTrueName, AbstractIMMessage msg) {
        // A mention in a group gets the mention wording. Otherwise an empty target name yields the
        // bare text, and a non-empty one joins both names, ": " and the text.
        if (msg instanceof GroupChatMessage && isSomeOneAtMe()) {
            return displayNickName + XiaohuiApp.getApp().getString(R.string.user_im_some_one_at_me_notify, targetUserTrueName);
        } else {
            if (TextUtils.isEmpty(targetUserTrueName)) {
                return getText();
            } else {
                return displayNickName + targetUserTrueName + ": " + getText();
            }
        }
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
      // changeCallText must run before getText below, so that the returned string, and any later
      // getText call, shows the call description instead of the original text.
      String type= getStringExtra("type");
        //音视频通话转变为文字显示
        if(TextUtils.equals(type,"audio_call")||TextUtils.equals(type,"video_call")){
            changeCallText(con,type);
        }
        String txt = getText();
        if (txt == null) txt = "";
        // Newlines become spaces to keep the list entry on one line, e.g. "a\nb" becomes "a b".
        return txt.replace("\n", " ");
    }

    private void changeCallText(Conversation con, String type) {
        // The description depends on the conversation's message direction. Sent: 你邀请 + nick + call
        // label. Received: nick + 邀请你 + label. Example: audio_call, sent, nick "X" gives 你邀请X语音通话.
        // With no message on the conversation, the text is left unchanged.
        AbstractIMMessage imMessage = con.getImMessage();
        if (imMessage != null) {
            String callType;
            // Any type other than audio_call gets the video label; the only caller passes just
            // audio_call or video_call.
            if(TextUtils.equals(type,"audio_call")){
                callType="语音通话";
            }else{
                callType="视频通话";
            }
            if (imMessage.getDirect() == IMMessageDirect.send) {
                this.text = "你邀请" + imMessage.getTargetUserNickName()+ callType;
            } else  {
                this.text = imMessage.getTargetUserNickName() + "邀请你" + callType;
            }
        }
    }

    @NonNull
    @Override
    public String getGroupConversationText(Conversation con, String targetUserTrueName) {
        String txt = getText();
        if (txt == null) txt = "";
        if (con.isReceive()) {
            // Received tips stay unprefixed even when a sender name is known.
            if (!TextUtils.isEmpty(targetUserTrueName) && !MessageType.tip.equals(messageType)) {
                return targetUserTrueName + ": " + txt;
            } else {
                return txt;
            }
        } else {
            return txt;
        }
    }


    public String getOuterExtendData(Long baseTime, Map<String, Serializable> baseData) {
        // Delegates to the TextExtendDataParser singleton with messageType, the caller's base data
        // and this content.
        return TextExtendDataParser.getInstance().getMessageExtras(baseTime, messageType, baseData, this);
    }


}
