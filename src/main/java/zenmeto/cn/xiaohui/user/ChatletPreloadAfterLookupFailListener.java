/*
 * Lets a static method of UserApiService be handed over where a BizFailListener is taken; each
 * callback passes both arguments on unchanged.
 */
package zenmeto.cn.xiaohui.user;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener that forwards the code and message to
 * UserApiService.ignoreChatletPreloadFailureAfterLookup.
 */
public final class ChatletPreloadAfterLookupFailListener implements BizFailListener {
    /**
     * The sole instance, shared by every caller, since the constructor is private.
     */
    public static final ChatletPreloadAfterLookupFailListener INSTANCE = new ChatletPreloadAfterLookupFailListener();

    private ChatletPreloadAfterLookupFailListener() {
    }

    @Override // zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
    public final void callback(int code, String msg) {
        UserApiService.ignoreChatletPreloadFailureAfterLookup(code, msg);
    }
}
