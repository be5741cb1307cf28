package zenmeto.cn.xiaohui.user;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener that forwards the code and message to
 * EditUserNicknameActivity._lambda$null$24.
 */
public final class EditUserNicknameBizFailListener24 implements BizFailListener {
    public static final EditUserNicknameBizFailListener24 INSTANCE = new EditUserNicknameBizFailListener24();

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private EditUserNicknameBizFailListener24() {
    }

    @Override // zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
    public final void callback(int i, String str) {
        EditUserNicknameActivity._lambda$null$24(i, str);
    }
}
