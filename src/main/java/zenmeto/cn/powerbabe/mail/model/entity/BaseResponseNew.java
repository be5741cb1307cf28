package zenmeto.cn.powerbabe.mail.model.entity;

import java.io.Serializable;

/**
 * The answer of the backend's newer calls (mail/v2/add, mail/check): code 200 is success, message
 * its text and data the payload.
 */
public class BaseResponseNew<T> implements Serializable {
    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return code == 200;
    }
}
