package zenmeto.cn.xiaohui.cloudaccount;

import java.util.List;

/**
 * Receives the shares of one cloud account.
 */
public interface ListSharedCloudAccountListener {
    void callback(List<SharedCloudAccount> sharedCloudAccounts);
}
