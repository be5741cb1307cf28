/*
 * Logs an event when the app sends a read acknowledgement. Two static factories stamp the current
 * time, turn the all-read boolean into 1 or 0, and keep the dialogue ID string and the IQ ID. Both
 * then save the bean through DataAnalystUtil.saveEvent. The longer factory also records the last
 * message ID, the dialogue type and the last message time.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

public class SendReadAckBean extends BaseDataAnalystImBean {
    private long sendReadAckTime;
    /**
     * 1 when the boolean passed to a factory was true, 0 when it was false.
     */
    private int isAllRead;
    /**
     * Kept as a single string exactly as passed; nothing here splits or checks it.
     */
    private String dialogueIds;
    private String iqId;

    public long getSendReadAckTime() {
        return sendReadAckTime;
    }

    public int getIsAllRead() {
        return isAllRead;
    }

    public String getDialogueIds() {
        return dialogueIds;
    }

    public String getIqId() {
        return iqId;
    }

    public SendReadAckBean(long sendReadAckTime, int isAllRead, String dialogueIds, String iqId) {
        init();
        this.sendReadAckTime = sendReadAckTime;
        this.isAllRead = isAllRead;
        this.dialogueIds = dialogueIds;
        this.iqId = iqId;
    }

    public void setSendReadAckTime(long sendReadAckTime) {
        this.sendReadAckTime = sendReadAckTime;
    }

    public void setAllRead(int allRead) {
        isAllRead = allRead;
    }

    @Override
    public String initEventCode() {
        return "send_read_ack";
    }

    @Override
    public int getType() {
        return 6;
    }

    /**
     * Short form: it sets no message-level fields, so the inherited ones keep whatever init left
     * in them.
     */
    public static void addDataAnalystBean(String ids, String iqId, boolean isAllRead) {
        SendReadAckBean bean = new SendReadAckBean(System.currentTimeMillis(),isAllRead?1:0,ids,iqId);
        DataAnalystUtil.saveEvent(bean);
    }

    public static void addDataAnalystBean(String dialogueIds, String lastMsgId, String iqId, String lastMsgTime, String dialogueType, boolean isAllRead) {
        SendReadAckBean bean = new SendReadAckBean(System.currentTimeMillis(),isAllRead?1:0,dialogueIds,iqId);
        bean.setStanzaId(lastMsgId);
        bean.setDialogueType(dialogueType);
        // The dialogue type is stored twice, as both dialogueType and dataType.
        bean.setDataType(dialogueType);
        // lastMsgTime must be a decimal millisecond string. A null or non-numeric value such as
        // "abc" only prints a stack trace, msgTime keeps its earlier value, and the event is still
        // saved.
        try {
            bean.setMsgTime(Long.parseLong(lastMsgTime));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        DataAnalystUtil.saveEvent(bean);
    }
    @Override
    public String toString() {
        return "SendReadAckBean{" +
                "stanzaId='" + stanzaId + '\'' +
                ", userName='" + userName + '\'' +
                ", dialogueId='" + dialogueId + '\'' +
                ", dialogueType='" + dialogueType + '\'' +
                ", msgTime=" + msgTime +
                ", dataType='" + dataType + '\'' +
                ", sendReadAckTime=" + sendReadAckTime +
                ", isAllRead=" + isAllRead +
                ", dialogueIds='" + dialogueIds + '\'' +
                ", iqId='" + iqId + '\'' +
                '}';
    }
}
