package zenmeto.cn.xiaohui.common;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener shared through INSTANCE; each failure code and message is passed on to
 * ResetInfoFragment.ignoreChatServerLookupFailure.
 */
public final  class ResetInfoChatServerFailListener implements BizFailListener {
    public static final ResetInfoChatServerFailListener INSTANCE = new ResetInfoChatServerFailListener();

    private  ResetInfoChatServerFailListener() {
    }

    @Override
    public final void callback(int code, String msg) {
        ResetInfoFragment.ignoreChatServerLookupFailure(code, msg);
    }
}
