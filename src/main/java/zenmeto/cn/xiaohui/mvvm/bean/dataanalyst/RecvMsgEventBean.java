/*
 * Event bean for an incoming chat message. It adds a local receive time, a message receive time
 * and a chat type to the inherited IM fields. The static addDataAnalystBean builds no bean here;
 * it passes the Smack Message straight to ImEventReporter.addRecvMsgEvent.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.report.biz.ImEventReporter;

import org.jivesoftware.smack.packet.Message;

public class RecvMsgEventBean extends BaseDataAnalystImBean {
    /**
     * Both times are plain millisecond fields that change only through their setters; nothing in
     * this class fills them.
     */
    private long recvMsgLocalTime;
    private long recvMsgTime;
    private String chatType;
    public long getRecvMsgLocalTime() {
        return recvMsgLocalTime;
    }

    public void setRecvMsgLocalTime(long recvMsgLocalTime) {
        this.recvMsgLocalTime = recvMsgLocalTime;
    }

    public long getRecvMsgTime() {
        return recvMsgTime;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public RecvMsgEventBean() {
        init();
    }



    public void setRecvMsgTime(long recvMsgTime) {
        this.recvMsgTime = recvMsgTime;
    }

    @Override
    public String initEventCode() {
        return "recv_msg_event";
    }

    @Override
    public int getType() {
        return 8;
    }

    public static void addDataAnalystBean(Message message) {
       ImEventReporter.addRecvMsgEvent(message);
    }


    /**
     * recvMsgLocalTime does not appear in the output, so log lines show only recvMsgTime of the
     * two times.
     */
    @Override
    public String toString() {
        return "RecvMsgEventBean{" +
                "stanzaId='" + stanzaId + '\'' +
                ", userName='" + userName + '\'' +
                ", dialogueId='" + dialogueId + '\'' +
                ", dialogueType='" + dialogueType + '\'' +
                ", msgTime=" + msgTime +
                ", dataType='" + dataType + '\'' +
                ", recvMsgTime=" + recvMsgTime +
                ", chatType='" + chatType + '\'' +
                '}';
    }
}
