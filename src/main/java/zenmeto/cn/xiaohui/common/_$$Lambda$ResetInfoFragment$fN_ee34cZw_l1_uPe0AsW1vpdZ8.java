package zenmeto.cn.xiaohui.common;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener shared through INSTANCE; each failure code and message is passed on to
 * ResetInfoFragment._lambda$null$1.
 */
public final  class _$$Lambda$ResetInfoFragment$fN_ee34cZw_l1_uPe0AsW1vpdZ8 implements BizFailListener {
    public static final _$$Lambda$ResetInfoFragment$fN_ee34cZw_l1_uPe0AsW1vpdZ8 INSTANCE = new _$$Lambda$ResetInfoFragment$fN_ee34cZw_l1_uPe0AsW1vpdZ8();

    private  _$$Lambda$ResetInfoFragment$fN_ee34cZw_l1_uPe0AsW1vpdZ8() {
    }

    @Override
    public final void callback(int i, String str) {
        ResetInfoFragment._lambda$null$1(i, str);
    }
}
