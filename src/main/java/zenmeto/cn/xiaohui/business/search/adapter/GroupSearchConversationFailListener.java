package zenmeto.cn.xiaohui.business.search.adapter;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener kept as a single shared instance; forwards the error code and message
 * to GroupSearchAdapter.ignoreConversationLookupFailure.
 */
public final class GroupSearchConversationFailListener implements BizFailListener
{
    public static final GroupSearchConversationFailListener INSTANCE;
    
    private GroupSearchConversationFailListener() {
    }
    
    @Override
    public final void callback(final int code, final String msg) {
        GroupSearchAdapter.ignoreConversationLookupFailure(code, msg);
    }
    
    static {
        INSTANCE = new GroupSearchConversationFailListener();
    }
}
