package zenmeto.cn.xiaohui.user;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener that forwards the code and message to
 * UserApiService._lambda$loginSuccess$7.
 */
public final class UserApiServiceLoginBizFailListener7 implements BizFailListener {
    public static final UserApiServiceLoginBizFailListener7 INSTANCE = new UserApiServiceLoginBizFailListener7();

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private UserApiServiceLoginBizFailListener7() {
    }

    @Override // zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
    public final void callback(int i, String str) {
        UserApiService._lambda$loginSuccess$7(i, str);
    }
}
