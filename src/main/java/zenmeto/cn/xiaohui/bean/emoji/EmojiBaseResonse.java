/*
 * This is the base of the emoji answers: each subclass adds its payload as a data field next to
 * this code and message.
 */
package zenmeto.cn.xiaohui.bean.emoji;

import java.io.Serializable;

/**
 * The emoji server's answer: code 0 is success.
 */
public class EmojiBaseResonse implements Serializable {
    private int code;
    private String message;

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
}
