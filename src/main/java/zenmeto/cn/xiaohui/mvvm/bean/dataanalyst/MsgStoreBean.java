/*
 * Event bean for a message that has finished being stored. addDataAnalystBean stamps the finish
 * time, fills the IM fields from the ChatHistory row, copies the resulting dialogue type into
 * chatType, and saves the bean through DataAnalystUtil.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

/**
 * 完成存储的bean
 */

public class MsgStoreBean extends BaseDataAnalystImBean {

    //完成存储的时间
    private long finishStoreTime;
    /**
     * A copy of dialogueType, so it holds "chat" or "groupchat" when filled from a history row.
     */
    private String chatType;

    public long getFinishStoreTime() {
        return finishStoreTime;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public MsgStoreBean() {
        init();
    }

    public void setFinishStoreTime(long finishStoreTime) {
        this.finishStoreTime = finishStoreTime;
    }


    @Override
    public String initEventCode() {
        return "app_msg_store";
    }

    @Override
    public int getType() {
        return 12;
    }

    public static void addDataAnalystBean(ChatHistory chatHistory) {
        MsgStoreBean msgStoreBean = new MsgStoreBean();
        // Takes the time of this call; the row's own create time goes to msgTime instead.
        msgStoreBean.setFinishStoreTime(System.currentTimeMillis());
        msgStoreBean.initBaseAttr(chatHistory);
        // Must follow initBaseAttr, because it copies the dialogue type that call sets; called
        // earlier, chatType would be null.
        msgStoreBean.setChatType(msgStoreBean.getDialogueType());
        DataAnalystUtil.saveEvent(msgStoreBean);
    }

    @Override
    public String toString() {
        return "MsgStoreBean{" +
                "stanzaId='" + stanzaId + '\'' +
                ", userName='" + userName + '\'' +
                ", dialogueId='" + dialogueId + '\'' +
                ", dialogueType='" + dialogueType + '\'' +
                ", msgTime=" + msgTime +
                ", dataType='" + dataType + '\'' +
                ", finishStoreTime=" + finishStoreTime +
                ", chatType='" + chatType + '\'' +
                '}';
    }
}
