package zenmeto.cn.xiaohui.im.smack.ack;

import org.jivesoftware.smack.packet.IQ;

public class QueryAfterUpdateIq extends IQ {
    public QueryAfterUpdateIq() {
        super("query");
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.append(" xmlns=\"")
                .append("http://zenmeto.cn/userSetting").append("\">");
        xml.append("<").append("item").append(" source=\"").append("xiaohui").append("\" version=\"").append("4.8.8").append("\" rcvFlag=\"1\"").append(" clientSide=\"android\"").append("/>");
        return xml;
    }
}
