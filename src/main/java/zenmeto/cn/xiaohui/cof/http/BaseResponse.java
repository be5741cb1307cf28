package zenmeto.cn.xiaohui.cof.http;

import java.io.Serializable;

/**
 * The notice board server's answer: a code (SUCCESS_CODE when it worked), a message, and the
 * payload, which the server gives as "value" or as "data"; the notice detail also tells a result
 * (0: look the comment up in the returned list, 1: open the detail).
 */
public class BaseResponse<T> implements Serializable {

    public static final int SUCCESS_CODE = 200;

    private int code;
    private String message;
    private T data;
    private T value;
    private int result;

    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getResult() {
        return result;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
