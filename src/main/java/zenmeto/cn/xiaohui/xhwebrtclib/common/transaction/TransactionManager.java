/*
 * Keeps the latest transaction string for each user name in a ConcurrentHashMap, so threads can
 * put and get without extra locking. A second put for the same user replaces the first. release
 * clears every entry.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.common.transaction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TransactionManager {

    // 存放Transaction值
    private Map<String, String> mTransactionMap;

    public TransactionManager() {
        mTransactionMap = new ConcurrentHashMap<>();
    }

    public void release() {
        if (mTransactionMap != null) {
            mTransactionMap.clear();
        }
    }

    public void putTransaction(String userName, String transaction) {
        // ConcurrentHashMap throws on null keys or values, so pairs containing null are dropped
        // here instead.
        if (userName == null || transaction == null) return;

        mTransactionMap.put(userName, transaction);
    }

    public String getTransaction(String userName) {
        return mTransactionMap.get(userName);
    }

}
