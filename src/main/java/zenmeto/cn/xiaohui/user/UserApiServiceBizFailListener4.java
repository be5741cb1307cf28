package zenmeto.cn.xiaohui.user;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener that forwards the code and message to UserApiService._lambda$null$4.
 */
public final class UserApiServiceBizFailListener4 implements BizFailListener {
    public static final UserApiServiceBizFailListener4 INSTANCE = new UserApiServiceBizFailListener4();

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private UserApiServiceBizFailListener4() {
    }

    @Override // zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
    public final void callback(int i, String str) {
        UserApiService._lambda$null$4(i, str);
    }
}
