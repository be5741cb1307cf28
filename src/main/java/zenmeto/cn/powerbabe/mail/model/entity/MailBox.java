package zenmeto.cn.powerbabe.mail.model.entity;

import com.arialyy.aria.core.download.DownloadEntity;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * One mail of a mailbox (confId): its addresses, subject, body as sent (content) and as plain text
 * (contentText), folder (type; originType is the folder a deleted mail came from) and flags.
 * select is only the multi-select choice on screen.
 */
public class MailBox implements Serializable {
    public String id;
    public String confId;
    public String sendFrom;
    public String receiveAddress;
    public String copy;
    public String darkCopy;
    public String subject;
    public String content;
    public String contentText;
    public String createTime;
    public int type;
    public int originType;
    public boolean typeNew;
    public boolean sign;
    public boolean containAttach;
    public List<FileListBean> fileList;
    public boolean select;

    /**
     * An attachment: url on the mail server once uploaded, or a local file still to upload.
     * downloadEntity is the local download of it, if one was started.
     */
    public static class FileListBean implements Serializable {
        public String url;
        public String type;
        public long size;
        public File file;
        public DownloadEntity downloadEntity;
    }
}
