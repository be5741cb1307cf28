/*
 * Serializable pair of a message id and a read time, with plain accessors and a debug toString.
 */
package zenmeto.cn.xiaohui.im.bean;

import java.io.Serializable;

public class MsgReaderMsgDetail implements Serializable {
    private String msgid;
    /**
     * A primitive long, so it reads 0 rather than null when never set.
     */
    private long readtime;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public long getReadtime() {
        return readtime;
    }

    public void setReadtime(long readtime) {
        this.readtime = readtime;
    }

    @Override
    public String toString() {
        return "MsgReaderMsgDetail{" +
                "msgid='" + msgid + '\'' +
                ", readtime=" + readtime +
                '}';
    }
}
