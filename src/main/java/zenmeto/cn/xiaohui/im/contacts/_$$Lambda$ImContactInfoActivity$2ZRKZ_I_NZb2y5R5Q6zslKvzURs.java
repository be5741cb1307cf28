package zenmeto.cn.xiaohui.im.contacts;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless shared instance that hands each failure code and message to ImContactInfoActivity's
 * static handler for the secret switcher request.
 */
public final class _$$Lambda$ImContactInfoActivity$2ZRKZ_I_NZb2y5R5Q6zslKvzURs implements BizFailListener {
    public static final _$$Lambda$ImContactInfoActivity$2ZRKZ_I_NZb2y5R5Q6zslKvzURs INSTANCE = new _$$Lambda$ImContactInfoActivity$2ZRKZ_I_NZb2y5R5Q6zslKvzURs();

    private _$$Lambda$ImContactInfoActivity$2ZRKZ_I_NZb2y5R5Q6zslKvzURs() {
    }

    @Override // zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
    public final void callback(int i, String str) {
        ImContactInfoActivity._lambda$getAndSetSecretSwitcher$21(i, str);
    }
}
