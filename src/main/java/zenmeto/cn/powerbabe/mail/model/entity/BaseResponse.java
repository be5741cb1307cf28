package zenmeto.cn.powerbabe.mail.model.entity;

import java.io.Serializable;

/**
 * The mail backend's answer: msgCode 100 is success, msg its text, data the payload and count the
 * total behind a paged list.
 */
public class BaseResponse<T> implements Serializable {
    public int msgCode;
    public String msg;
    public int count;
    public T data;

    public boolean isSuccess() {
        return msgCode == 100;
    }
}
