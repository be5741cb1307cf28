package zenmeto.cn.xiaohui.im.smack.ack;

import org.jivesoftware.smack.packet.IQ;

public class QueryUserOnlineIq extends IQ {

    String userID;
    public QueryUserOnlineIq(String userId) {
        super("query");
        this.userID = userId;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.append(" xmlns=\'")
                .append("http://zenmeto.cn/getOnline").append("\'>");
        xml.append("<")
                .append("dialogue")
                .append(" id=\'")
                .append(userID)
                .append("\'/>");
        return xml;
    }
}
