package zenmeto.cn.xiaohui.system;

/**
 * The app's own error codes. A string resource named after the constant in lower case, where one
 * exists, gives the text shown to the user; msg() is the fallback.
 */
public enum ErrorCode {
    ERROR_API_FAILED(1001, "接口调用失败"),
    ERROR_NO_CHATROOM_FOUND(1002, "没有找到聊天室"),
    ERROR_NO_SITE_ACCOUNT_INFO(1003, "没有站点账号信息"),
    ERROR_JSON_FORMAT_ERROR(1004, "数据格式错误");

    private final int code;
    private final String msg;

    ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int code() {
        return code;
    }

    public String msg() {
        return msg;
    }
}
