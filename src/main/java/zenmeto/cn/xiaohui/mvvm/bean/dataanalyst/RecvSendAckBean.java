/*
 * Logs an event when the app receives an acknowledgement for a message it sent. addDataAnalystBean
 * stamps the current time and sets an ack type from the Smack message type. It then passes the
 * message to initBaseAttr, picks which ID the ack refers to, and saves the bean through
 * DataAnalystUtil.saveEvent.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

import org.jivesoftware.smack.packet.Message;

public class RecvSendAckBean extends BaseDataAnalystImBean {
    private long recvSendAckTime;
    /**
     * Set to 1 for a groupchat message and 0 for every other message type.
     */
    private int recvSendAckType;
    /**
     * For group chat this is the received message's own stanza ID; otherwise it is the msgId the
     * caller passes in.
     */
    private String ackStanzaId;

    public long getRecvSendAckTime() {
        return recvSendAckTime;
    }

    public int getRecvSendAckType() {
        return recvSendAckType;
    }

    public String getAckStanzaId() {
        return ackStanzaId;
    }

    public RecvSendAckBean(long recvSendAckTime, int recvSendAckType) {
        init();
        this.recvSendAckTime = recvSendAckTime;
        this.recvSendAckType = recvSendAckType;
    }


    public void setRecvSendAckTime(long recvSendAckTime) {
        this.recvSendAckTime = recvSendAckTime;
    }

    public void setRecvSendAckType(int recvSendAckType) {
        this.recvSendAckType = recvSendAckType;
    }

    @Override
    public String initEventCode() {
        return "recv_send_ack";
    }

    @Override
    public int getType() {
        return 7;
    }

    /**
     * msgId is used only for messages that are not groupchat; for groupchat it is ignored in
     * favour of message.getStanzaId().
     */
    public static void addDataAnalystBean(Message message, String msgId) {
        int type = 0;
        // Example: a groupchat message gives type 1, while chat, normal or any other type leaves
        // type at 0.
        if(message.getType().equals(Message.Type.groupchat)){
            type=1;
        }
        RecvSendAckBean bean = new RecvSendAckBean(System.currentTimeMillis(),type);
        bean.initBaseAttr(message);

        if(message.getType().equals(Message.Type.groupchat)){
            bean.ackStanzaId = message.getStanzaId();
        }else {
            bean.ackStanzaId = msgId;
        }
        DataAnalystUtil.saveEvent(bean);
    }

    @Override
    public String toString() {
        return "RecvSendAckBean{" +
                "stanzaId='" + stanzaId + '\'' +
                ", userName='" + userName + '\'' +
                ", dialogueId='" + dialogueId + '\'' +
                ", dialogueType='" + dialogueType + '\'' +
                ", msgTime=" + msgTime +
                ", dataType='" + dataType + '\'' +
                ", recvSendAckTime=" + recvSendAckTime +
                ", recvSendAckType=" + recvSendAckType +
                ", ackStanzaId='" + ackStanzaId + '\'' +
                '}';
    }
}
