/*
 * Checked exception that carries either a numeric code or an ErrorCode, plus a helper that runs a
 * job and logs any Exception instead of throwing it.
 */
package zenmeto.cn.xiaohui.utils;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.ErrorCode;

public class XiaohuiException extends Exception {
    private int code;

    private ErrorCode errorCode;

    public XiaohuiException() {
        super();
    }

    public XiaohuiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public XiaohuiException(String message) {
        super(message);
    }

    public XiaohuiException(ErrorCode errorCode) {
        super(errorCode != null ? errorCode.msg() : "");
        this.errorCode = errorCode;
        // A null ErrorCode gives an empty message and code -1; constructors without a code leave
        // it at 0.
        this.code = errorCode != null ? errorCode.code() : -1;
    }

    public int getCode() {
        return code;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public XiaohuiException(String message, Throwable cause) {
        super(message, cause);
    }

    public XiaohuiException(Throwable cause) {
        super(cause);
    }


    /**
     * Only Exception is caught and logged; Errors still propagate to the caller.
     */
    public static void tryCatch(JobListener listener){
        try {
            listener.callback();
        } catch (Exception e) {
            LogUtils.e("XiaohuiException", e.getMessage(), e);
        }
    }
}
