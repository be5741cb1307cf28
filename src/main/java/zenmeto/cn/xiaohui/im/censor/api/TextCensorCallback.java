package zenmeto.cn.xiaohui.im.censor.api;

/**
 * The result of a text check: passed, or not (a null reason means the text was not checked).
 */
public interface TextCensorCallback {
    void onCheckResult(boolean isQualified, String reason);
}
