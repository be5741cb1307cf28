/*
 * Represents a voice chatlet whose summaries always show the localized voice label, since no
 * description is read from its data. The label is wrapped for consulter lists, prefixed by
 * nickname in info lines, notifications and received group messages, and prefixed in two-person
 * lists only when the multi-chat type is 1. getData turns display.content.voiceUrl into a small
 * download descriptor, and getOuterExtendData builds the outgoing envelope by hand and embeds the
 * content object itself as response-data.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.CommonUtils;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音
 *
 */
public class IMComplexChatletVoiceContent extends AbstractIMChatletContent {

    private static final String TAG = "IMComplexChatletVoice";

    public IMComplexChatletVoiceContent(String text, JSONObject jsonObject, Map<String, Serializable> reqExtras,
                                        String chatletId, String chatletName) {
        super(text, jsonObject, reqExtras, chatletId, chatletName);
    }


    public String getMsgType() {
        return "Chatlet_voice";
    }


    @NonNull
    @Override
    public String getConsulterConversationText(Conversation con) {
        String text = CommonUtils.getString(R.string.user_im_media_type_voice);
        // Received voice messages get the consulter wrapper; sent ones show only the voice label.
        if(con.isReceive())
        return XiaohuiApp.getApp().getString(
                R.string.user_im_consulter_conversation_content,
                text);
        else return text;
    }

    @NonNull
    @Override
    public String getInfoText(String nickName, ChatHistory latestChatHistory) {
        if(TextUtils.isEmpty(nickName)){
            return XiaohuiApp.getApp().getString(R.string.user_im_media_type_voice);
        }
        // For example, nickname "Ann" gives "Ann" + the localized "says" string + the voice label.
        return nickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + XiaohuiApp.getApp().getString(R.string.user_im_media_type_voice);
    }

    @NonNull
    @Override
    public String getNotificationContent(String counter, String targetUserTrueName, AbstractIMMessage imMessage) {
        return counter + targetUserTrueName + ": " + XiaohuiApp.getApp().getString(R.string.user_im_media_type_voice);
    }

    @NonNull
    @Override
    public String getCoupleConversationText(Conversation con) {
        String text = CommonUtils.getString(R.string.user_im_media_type_voice);
        if (con.isReceive()) {
            if(TextUtils.isEmpty(con.getTargetNickName())){
                return text;
            }
            // The nickname prefix is added only when the message's multi-chat type is 1; other
            // types keep the bare label.
            if(con.getImMessage().getMultiChatType() == 1){
                //单聊
                text = con.getTargetNickName() + ": " + text;
            }
            return text;
        }
        return text;
    }
    @NonNull
    @Override
    public String getGroupConversationText(Conversation con,String targetUserNickName) {
        String text = XiaohuiApp.getApp().getString(
                R.string.user_im_media_type_voice);
        // Sent messages never get a prefix, and received ones only when a nickname is supplied.
        if (con.isReceive()) {
            //群聊才加nick name前缀
            if(TextUtils.isEmpty(targetUserNickName)){
                return text;
            }
            text = targetUserNickName + ": " + text;
        }
        return text;
    }


    @Nullable
    public String getData(){
        // Null when there is no display map or it has no content entry, and then getData returns
        // null.
        HashMap map = getMapExtra("display") == null ? null : (HashMap) getMapExtra("display").get("content");
        if(map!=null){
            String fileUrl = (String)map.get("voiceUrl");
            // The file name is taken from the URL; for example, ".../media/v123.amr" gives
            // "v123.amr".
            String fileName = URLUtil.guessFileName(fileUrl, null, null);
            return JSONConstructor.builder().put("fileUrl",fileUrl)
                    .put("fileName",fileName)
                    .put("fileSource","0009")
                    .build().toString();
        }
        return null;
    }

    @Nullable
    public JSONObject getResponseData(){
       // The content object is itself a JSONObject, so the whole content is returned and embedded
       // as-is.
       return this;
    }

    public String getOuterExtendData(long createTime) {
        JSONObject jsonObject = new JSONObject();
        JSONObject chatletDataObj = new JSONObject();
        try {
            // The chatlet name is a fixed "voice message" label and the id is left empty, instead
            // of using getChatletName or getChatletId.
            chatletDataObj.put("chatlet-name","语音消息");
            chatletDataObj.put("chatlet-id","");
            jsonObject.put("type","Chatlet");
            jsonObject.put("data-type", "Chatlet");
            // create_time and mobile_create_time both take the caller's time, while
            // client_create_time is the device clock at build time.
            jsonObject.put("create_time",createTime);
            jsonObject.put("client_create_time",System.currentTimeMillis());
            jsonObject.put("mobile_create_time",createTime);
            jsonObject.put("chatlet-data",chatletDataObj);
            jsonObject.put("response-data",getResponseData());
        } catch (JSONException e) {
            // On a JSON error whatever was added before the failure is still serialized and
            // returned.
            e.printStackTrace();
            LogUtils.e(TAG,e.getMessage());
        }
        return jsonObject.toString();
    }
}
