/*
 * Stateless singleton failure callback that passes every failure code and message from caching all
 * chat rooms to GroupChatService.ignoreCachedAllChatRoomsFailure.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * 缓存所有群聊的失败回调
 */
public final class CachedAllChatRoomsFailListener implements BizFailListener {
    public static final CachedAllChatRoomsFailListener INSTANCE = new CachedAllChatRoomsFailListener();

    private CachedAllChatRoomsFailListener() {
    }

    @Override
    public final void callback(int code, String msg) {
        GroupChatService.ignoreCachedAllChatRoomsFailure(code, msg);
    }
}
