package zenmeto.cn.xiaohui.system;

/**
 * Receives the number of unread system messages (-1 when it could not be read).
 */
public interface UnReadSystemMessageListener {
    void callback(int count);
}
