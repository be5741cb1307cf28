/*
 * Lets a static method of EditUserNicknameActivity be handed over where a BizFailListener is
 * taken; each callback passes both arguments on unchanged.
 */
package zenmeto.cn.xiaohui.user;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener that forwards the code and message to
 * EditUserNicknameActivity.ignoreReloadFailureAfterNicknameChosen.
 */
public final class NicknameChosenReloadFailListener implements BizFailListener {
    /**
     * The sole instance, shared by every caller, since the constructor is private.
     */
    public static final NicknameChosenReloadFailListener INSTANCE = new NicknameChosenReloadFailListener();

    private NicknameChosenReloadFailListener() {
    }

    @Override // zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
    public final void callback(int code, String msg) {
        EditUserNicknameActivity.ignoreReloadFailureAfterNicknameChosen(code, msg);
    }
}
