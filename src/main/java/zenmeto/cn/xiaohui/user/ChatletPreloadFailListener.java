/*
 * Lets a static method of UserApiService be handed over where a BizFailListener is taken, passing
 * both arguments on unchanged.
 */
package zenmeto.cn.xiaohui.user;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener that forwards the code and message to
 * UserApiService.ignoreChatletPreloadFailure.
 */
public final class ChatletPreloadFailListener implements BizFailListener {
    /**
     * The sole instance; the private constructor allows no other.
     */
    public static final ChatletPreloadFailListener INSTANCE = new ChatletPreloadFailListener();

    private ChatletPreloadFailListener() {
    }

    @Override // zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
    public final void callback(int code, String msg) {
        UserApiService.ignoreChatletPreloadFailure(code, msg);
    }
}
