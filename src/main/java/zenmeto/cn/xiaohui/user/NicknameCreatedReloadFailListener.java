/*
 * Lets a static method of EditUserNicknameActivity be handed over where a BizFailListener is
 * taken; each callback passes both arguments on unchanged.
 */
package zenmeto.cn.xiaohui.user;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener that forwards the code and message to
 * EditUserNicknameActivity.ignoreReloadFailureAfterNicknameCreated.
 */
public final class NicknameCreatedReloadFailListener implements BizFailListener {
    /**
     * The sole instance; callers share it because the private constructor allows no other.
     */
    public static final NicknameCreatedReloadFailListener INSTANCE = new NicknameCreatedReloadFailListener();

    private NicknameCreatedReloadFailListener() {
    }

    @Override // zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
    public final void callback(int code, String msg) {
        EditUserNicknameActivity.ignoreReloadFailureAfterNicknameCreated(code, msg);
    }
}
