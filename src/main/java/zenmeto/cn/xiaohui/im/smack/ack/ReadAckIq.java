package zenmeto.cn.xiaohui.im.smack.ack;

import android.text.TextUtils;

import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.jivesoftware.smack.packet.IQ;

/**
 * 已读回执iq
 */
public class ReadAckIq extends IQ {

    public static final String QUERY = "query";
    public static final String CHILD_ELEMENT_NAME_SPACE = "http://zenmeto.cn/setRcvReadAck";

    ChatHistory mHistory;
    String targetId;
    String sender;
    public ReadAckIq(ChatHistory history) {
        super(QUERY, CHILD_ELEMENT_NAME_SPACE);
        this.mHistory = history;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        if(mHistory == null){
            return xml;
        }
         targetId = mHistory.getTarget();
        if(!TextUtils.isEmpty(targetId) && targetId.contains("@")){
          targetId= targetId.substring(0, targetId.indexOf("@"));
        }
        sender = mHistory.getFrom();
        if(!TextUtils.isEmpty(sender) && sender.contains("@")){
            sender = sender.substring(0, sender.indexOf("@"));
        }
        xml.rightAngleBracket();
        xml.halfOpenElement("dialogue");
        xml.optAttribute("id", targetId);
        xml.optAttribute("iq-id", getStanzaId());
        xml.optAttribute("lastMsgtime", String.valueOf(mHistory.getCreateTime().getTime()));
        xml.optAttribute("lastMsgid", mHistory.getStanzaId());
        xml.optAttribute("type", ChatType.group.equals(mHistory.getChatType()) ? "groupchat" : "chat");
        xml.closeEmptyElement();
        return xml;
    }
}
