package zenmeto.cn.xiaohui.im.smack.ack;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;

public class QueryUnReadMsgIQ extends IQ {

    String toId;
    String to;
    public QueryUnReadMsgIQ(String to) {
        super("query");
        this.to = to;
        this.toId = to;
        if (!TextUtils.isEmpty(to) && to.contains("@")) {
            toId = to.split("@")[0];
        }
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.append(" xmlns=\"")
                .append("http://zenmeto.cn/unackMsgQuery").append("\">");
        xml.append("<")
                .append("dialogue")
                .append(" id=\"")
                .append(toId)
                .append("\" type=\"")
                .append(to.contains("conference")?"groupchat":"chat")
                .append("\"/>");
        return xml;
    }
}
