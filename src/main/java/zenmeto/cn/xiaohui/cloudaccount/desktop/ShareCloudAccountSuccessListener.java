package zenmeto.cn.xiaohui.cloudaccount.desktop;

/**
 * Receives the id of the shared copy and the time until which the share is valid (0: no end).
 */
public interface ShareCloudAccountSuccessListener {
    void callback(long sharedId, long validUntil);
}
