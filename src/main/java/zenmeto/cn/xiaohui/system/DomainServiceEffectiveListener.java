package zenmeto.cn.xiaohui.system;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Shared stateless listener that passes each business failure's code and message to
 * DomainService.ignoreRefreshFailure.
 */
public final class DomainServiceEffectiveListener implements BizFailListener {
    public static final DomainServiceEffectiveListener INSTANCE = new DomainServiceEffectiveListener();

    private DomainServiceEffectiveListener() {
    }

    @Override
    public final void callback(int code, String msg) {
        DomainService.ignoreRefreshFailure(code, msg);
    }
}
