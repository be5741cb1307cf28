/*
 * Base for message content that pairs the parent's JSON extension with a chat-history id and an
 * overdue flag; subclasses answer whether their address is a common download URL and supply the
 * data to upload.
 */
package zenmeto.cn.xiaohui.im;

import org.json.JSONObject;

/**
 * 带可下载文件的消息内容（图片、视频、文件……）。chatHistoryId 指向存储该消息的 ChatHistory 行，
 * 下载完成后据此回写本地路径。
 */
public abstract class AbstractDownloadableContent extends AbstractIMMessageContent {
    /**
     * Boxed Long, so it may be null; the constructor stores whatever it is given.
     */
    protected Long chatHistoryId;
    /**
     * Defaults to false; only setOverdue changes it, since the constructor leaves it unset.
     */
    private boolean overdue;

    public AbstractDownloadableContent(JSONObject extendJson, Long chatHistoryId) {
        super(extendJson);
        this.chatHistoryId = chatHistoryId;
    }

    public Long getChatHistoryId() {
        return chatHistoryId;
    }

    public void setChatHistoryId(Long chatHistoryId) {
        this.chatHistoryId = chatHistoryId;
    }

    /**
     * 文件在服务器上已过期
     */
    public boolean isOverdue() {
        return overdue;
    }

    public void setOverdue(boolean overdue) {
        this.overdue = overdue;
    }

    /**
     * 文件地址是普通的下载地址（可转存到新空间）
     */
    public abstract boolean hasCommonUrl();

    /**
     * 转存到新空间时上传的数据
     */
    public abstract String getData();
}
