package zenmeto.cn.xiaohui.im.callback;

import java.util.List;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;

/**
 * Asked to delete messages on every device of the user (sync delete).
 */
public interface SyncDeleteMessageListener {
    void onSyncDeleteMessage(List<AbstractIMMessage> message);
}
