/*
 * Serializable pair of a reader and a msgids string, with plain accessors and a toString that
 * quotes both values.
 */
package zenmeto.cn.xiaohui.im.bean;

import java.io.Serializable;

public class MsgReaderAckFeedbackBean implements Serializable {
    private String reader;
    /**
     * Held as one string; nothing in this class splits it.
     */
    private String msgids;

    public String getReader() {
        return reader;
    }

    public void setReader(String reader) {
        this.reader = reader;
    }

    public String getMsgids() {
        return msgids;
    }

    public void setMsgids(String msgids) {
        this.msgids = msgids;
    }

    @Override
    public String toString() {
        return "MsgReaderAckFeedbackBean{" +
                "reader='" + reader + '\'' +
                ", msgids='" + msgids + '\'' +
                '}';
    }
}
