package zenmeto.cn.xiaohui.business.search.adapter;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener kept as a single shared instance; forwards the error code and message
 * to GroupSearchAdapter._lambda$null$2.
 */
public final class _$$Lambda$GroupSearchAdapter$Ryv6sQXPgnPm1wLQAbDv_lqkJL4 implements BizFailListener
{
    public static final _$$Lambda$GroupSearchAdapter$Ryv6sQXPgnPm1wLQAbDv_lqkJL4 INSTANCE;
    
    private _$$Lambda$GroupSearchAdapter$Ryv6sQXPgnPm1wLQAbDv_lqkJL4() {
    }
    
    @Override
    public final void callback(final int n, final String s) {
        GroupSearchAdapter._lambda$null$2(n, s);
    }
    
    static {
        INSTANCE = new _$$Lambda$GroupSearchAdapter$Ryv6sQXPgnPm1wLQAbDv_lqkJL4();
    }
}
