package zenmeto.cn.powerbabe.mail.model.entity;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.List;

/**
 * A mail in the outbox queue of SendMailManager. state is 260 while sending, 257 sent, 258 failed
 * and 256 cancelled; percent is the progress and errMsg the failure text.
 */
public class SendMailReq implements Serializable {
    public String id;
    public String confId;
    public String sendFrom;
    public String receiveAddress;
    public String copy;
    public String darkCopy;
    public String subject;
    public String content;
    public List<MailBox.FileListBean> files;
    public int state;
    public int percent;
    public String errMsg;
    public transient Disposable disposable;
}
