package zenmeto.cn.xiaohui.im.smack.ack;

import android.text.TextUtils;

import java.util.List;

import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步所有会话最后消息内容
 */
public class AllRcvReadAckIq extends IQ {
    //{'dialogue':[{'id':'fcsta_conference','lastMsgtime':'更新时间','lastMsgid':'消息ID','type':'chat'}]}
    public static final String QUERY = "query";
    public static final String CHILD_ELEMENT_NAME_SPACE = "http://zenmeto.cn/setAllRcvReadAck";
    List<ChatHistory> mHistoryList;
    public AllRcvReadAckIq(List<ChatHistory> mHistoryList) {
        super(QUERY, CHILD_ELEMENT_NAME_SPACE);
        this.mHistoryList = mHistoryList;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        JSONArray array = new JSONArray();
        if(mHistoryList == null){
            return xml;
        }
        for (ChatHistory chatHistory : mHistoryList) {
            String targetId = chatHistory.getTarget();
            if(!TextUtils.isEmpty(targetId) && targetId.contains("@")){
                targetId= targetId.substring(0, targetId.indexOf("@"));
            }
            JSONObject jsonObject = JSONConstructor.builder().put("id", targetId)
                        .put("lastMsgtime", String.valueOf(chatHistory.getCreateTime().getTime()))
                        .put("lastMsgid", chatHistory.getStanzaId())
                        .put("type", ChatType.group.equals(chatHistory.getChatType()) ? "groupchat" : "chat").build();

            array.put(jsonObject);
        }
        xml.rightAngleBracket();
        xml.halfOpenElement("dialogue");
        xml.optAttribute("value", array.toString());
        xml.closeEmptyElement();
        return xml;
    }
}
