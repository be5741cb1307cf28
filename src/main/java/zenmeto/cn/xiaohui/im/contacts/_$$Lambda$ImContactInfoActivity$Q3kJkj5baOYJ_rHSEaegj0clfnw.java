package zenmeto.cn.xiaohui.im.contacts;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless shared instance that hands each failure code and message to ImContactInfoActivity's
 * static handler for the no-disturb switcher request.
 */
public final class _$$Lambda$ImContactInfoActivity$Q3kJkj5baOYJ_rHSEaegj0clfnw implements BizFailListener {
    public static final _$$Lambda$ImContactInfoActivity$Q3kJkj5baOYJ_rHSEaegj0clfnw INSTANCE = new _$$Lambda$ImContactInfoActivity$Q3kJkj5baOYJ_rHSEaegj0clfnw();

    private _$$Lambda$ImContactInfoActivity$Q3kJkj5baOYJ_rHSEaegj0clfnw() {
    }

    @Override // zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
    public final void callback(int i, String str) {
        ImContactInfoActivity._lambda$getAndSetNoDisturbSwitcher$23(i, str);
    }
}
