/*
 * Holds a call message's text and extra fields, and turns them into the strings shown in
 * conversation lists, info lines and notifications. getTextDesByState maps the "type" extra to a
 * call status text. The info and couple texts call it, taking the receive side from the latest
 * history or from the conversation. The consulter, group and notification texts use the raw text
 * instead. getOuterExtendData wraps the content in a JSON envelope string.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.TimeFormatUtil;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONException;
import org.json.JSONObject;

public class IMAudioContent extends AbstractIMMessageContent {
    private static final String TAG = "IMAudioContent";
    private String text;

    public IMAudioContent(String text, JSONObject extMap) {
        super(extMap);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String getMsgType() {
        return "calling";
    }

    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {
        String text = getText();
        if (text == null) {
            text = "";
        }
        // On the receiving side the text is placed into the consulter conversation format string;
        // the sending side sees the bare text.
        if (con.isReceive()) {
            return XiaohuiApp.getApp().getString(R.string.user_im_consulter_conversation_content, text);
        }
        return text;
    }

    @NonNull
    @Override
    public String getInfoText(String nickName, ChatHistory latestChatHistory) {
        // A history not sent from this user counts as received, so the status is phrased from the
        // receiver's side; without a nickname only the status text is returned.
        String callDes = getTextDesByState(!latestChatHistory.isSendFromMe());
        if (callDes == null) {
            callDes = "";
        }

        String infoText;
        if (TextUtils.isEmpty(nickName)) {
            infoText = callDes;
        } else {
            infoText = nickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + callDes;
        }
        return infoText;
    }

    @NonNull
    @Override
    public String getNotificationContent(String startPre, String targetIMName, AbstractIMMessage chatMessage) {
        return startPre + targetIMName + ": " + getText();
    }


    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
        // The receive side comes from the conversation, and a null status is replaced by an empty
        // string.
        String text = getTextDesByState(con.isReceive());
        return text == null ? "" : text;
    }

    /**
     * Returns the raw text when there is no "type" extra or the type is unknown; otherwise it
     * picks a status text by type and side. The reject, cancel and busy types each have a receiver
     * wording and a caller wording, and each cross_ variant shares its plain type's wording. The
     * result is null only when the raw text is null.
     */
    public String getTextDesByState(boolean isReceive){
        String stateResult = null;

        String tipType = this.getStringExtra("type");
        if (tipType == null){
            return  getText();
        }
        switch (tipType){
            case "reject_call":
            case "cross_reject_call":
                if (isReceive){
                    stateResult = "已拒绝";
                }else {
                    stateResult = "对方已拒绝";
                }
                break;
            case "cancel_call":
            case "cross_cancel_call":
                // 有通话时长时显示时长，否则区分超时未接听与取消
                long duration = this.optLong("talk_time");
                // talk_time is taken as seconds: a value of 65 is passed to TimeFormatUtil as
                // 65000 ms. Any positive duration takes precedence over the timeout and cancel
                // wordings.
                if (duration > 0){
                    stateResult = "通话时长 " + TimeFormatUtil.getTimeStr(duration*1000);
                }else {
                    Boolean optTimeout = this.getBooleanExtra("time_out");
                    // A timeout is reported only on the caller side; a receiver with time_out set
                    // falls through to the cancel wording, and a missing time_out extra counts as
                    // false.
                    boolean isTimeOut = optTimeout != null && optTimeout && !isReceive;
                    if (isTimeOut) {
                        stateResult = "对方未接听";
                    }else {
                        if (isReceive) {
                            stateResult = "对方已取消";
                        }else {
                            stateResult = "已取消";
                        }
                    }
                }
                break;
            case "busy_call":
                if (isReceive) {
                    stateResult = "忙线未接听";
                }else {
                    stateResult = "对方忙线中";
                }
                break;
            default:
                stateResult = getText();
                break;
        }
        return stateResult;
    }
    @NonNull
    @Override
    public String getGroupConversationText(Conversation con, String targetUserNickName) {
        String text = getText();
        if (text == null) {
            text = "";
        }
        return text;
    }

    /**
     * Returns the envelope as a JSON string. type and data-type are both "calling", create_time
     * and mobile_create_time both carry the argument, and client_create_time is the current
     * wall-clock time in milliseconds. A JSONException is logged, and the fields put so far are
     * still returned.
     */
    public String getOuterExtendData(long create_time) {
        JSONObject extMap = new JSONObject();
        try {
            extMap.put("type", getMsgType());
            extMap.put("data-type", "calling");
            extMap.put("create_time", create_time);
            extMap.put("client_create_time", System.currentTimeMillis());
            extMap.put("mobile_create_time", create_time);
            extMap.put("data", this);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return extMap.toString();
    }



}
