package zenmeto.cn.xiaohui.scan;

/**
 * Scanned text that is not a code the app reads.
 */
public class ScanException extends Exception {

    public ScanException() {
        super();
    }

    public ScanException(String message) {
        super(message);
    }

    public ScanException(String message, Throwable cause) {
        super(message, cause);
    }
}
