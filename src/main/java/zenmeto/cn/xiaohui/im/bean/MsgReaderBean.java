/*
 * One reader in a message's read list, filled by JSON parsing since only getters exist: avatar
 * URL, nickname and read time.
 */
package zenmeto.cn.xiaohui.im.bean;

/**
 * 消息已读列表的一项（/business/user/message/reader/list 的 readerList）
 */
public class MsgReaderBean {
    private String headUrl;
    private String nickName;
    private long readTime;

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public long getReadTime() {
        return readTime;
    }
}
