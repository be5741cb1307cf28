package zenmeto.cn.xiaohui.cof.http;

/**
 * A server answer that is not a success: its code and the message to show.
 */
public class ApiException extends RuntimeException {

    private final int code;
    private final String displayMessage;

    public ApiException(int code, String displayMessage) {
        super(displayMessage);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
