/*
 * Event bean for a click on the send button, holding the send time on top of the IM base fields.
 * Its static helper passes the message to ImEventReporter instead of building this bean itself.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.report.biz.ImEventReporter;

/**
 * 点击发送信息按钮的bean
 */

public class ClickSendMsgBean extends BaseDataAnalystImBean {

    //发消息的时间
    private long sendTime;

    /**
     * init() runs before the send time is stored. initBaseAttr is not called here, so the message
     * fields stay unset until a caller fills them.
     */
    public ClickSendMsgBean(long sendTime) {
        init();
        this.sendTime = sendTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    @Override
    public String initEventCode() {
        return "click_send_msg";
    }

    @Override
    public int getType() {
        // A fixed value for each class; the beans here return 1, 3, 10, 12 and 17.
        return 1;
    }

    public static void addDataAnalystBean(AbstractIMMessage abstractIMMessage) {
        ImEventReporter.addSendMsgEvent(abstractIMMessage);
    }

    @Override
    public String toString() {
        return "ClickSendMsgBean{" +
                "stanzaId='" + stanzaId + '\'' +
                ", userName='" + userName + '\'' +
                ", dialogueId='" + dialogueId + '\'' +
                ", dialogueType='" + dialogueType + '\'' +
                ", msgTime=" + msgTime +
                ", dataType='" + dataType + '\'' +
                ", sendTime=" + sendTime +
                '}';
    }
}
