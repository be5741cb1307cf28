/*
 * Records when an outgoing XMPP message was actually sent. addDataAnalystBean stamps the current
 * time and fills the inherited message attributes from the Smack Message. It then saves the bean
 * unless the dialogue type read from the message is excluded.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

import org.jivesoftware.smack.packet.Message;

public class XmppSendMsgBean extends BaseDataAnalystImBean {
    /**
     * Milliseconds since the epoch when the bean is built by addDataAnalystBean.
     */
    private long xmppSendTime;//用户真实在xmpp端发送消息的时间

    public long getXmppSendTime() {
        return xmppSendTime;
    }
    public XmppSendMsgBean(long xmppSendTime) {
        this.xmppSendTime = xmppSendTime;
        init();
    }

    public void setXmppSendTime(long xmppSendTime) {
        this.xmppSendTime = xmppSendTime;
    }

    @Override
    public String initEventCode() {
        return "xmpp_send_msg";
    }

    @Override
    public int getType() {
        return 2;
    }

    public static void addDataAnalystBean(Message message){
        XmppSendMsgBean xmppSendMsgBean = new XmppSendMsgBean(System.currentTimeMillis());
        xmppSendMsgBean.initBaseAttr(message);
        // "headline" must match exactly, while "iq" ignores case. So a type of "IQ" is skipped,
        // but "Headline" is still saved.
        if("headline".equals(xmppSendMsgBean.getDialogueType())
                ||"iq".equalsIgnoreCase(xmppSendMsgBean.getDialogueType())){
            return;
        }
        DataAnalystUtil.saveEvent(xmppSendMsgBean);
    }

    @Override
    public String toString() {
        return "XmppSendMsgBean{" +
                "stanzaId='" + stanzaId + '\'' +
                ", userName='" + userName + '\'' +
                ", dialogueId='" + dialogueId + '\'' +
                ", dialogueType='" + dialogueType + '\'' +
                ", msgTime=" + msgTime +
                ", dataType='" + dataType + '\'' +
                ", xmppSendTime=" + xmppSendTime +
                '}';
    }
}
