package zenmeto.cn.powerbabe.mail.model.entity;

import com.arialyy.aria.core.download.DownloadEntity;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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
     * downloadEntity is the local download of it, if one was started. The local file is not part of
     * the backend's JSON (transient), but goes along when the mail is handed to another screen.
     */
    public static class FileListBean implements Serializable {
        public String url;
        public String type;
        public long size;
        public transient File file;
        public DownloadEntity downloadEntity;

        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeObject(file);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            file = (File) in.readObject();
        }
    }
}
