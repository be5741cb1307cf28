package zenmeto.cn.xiaohui.user;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener that forwards the code and message to
 * EditUserNicknameActivity._lambda$null$11.
 */
public final class EditUserNicknameBizFailListener11 implements BizFailListener {
    public static final EditUserNicknameBizFailListener11 INSTANCE = new EditUserNicknameBizFailListener11();

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private EditUserNicknameBizFailListener11() {
    }

    @Override // zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
    public final void callback(int i, String str) {
        EditUserNicknameActivity._lambda$null$11(i, str);
    }
}
