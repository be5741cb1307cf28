package zenmeto.cn.xiaohui.main;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class _$$Lambda$MainActivity$WTKuQ3sXFKRq7dkMFal__9UMBzo implements BizFailListener {
    public static final _$$Lambda$MainActivity$WTKuQ3sXFKRq7dkMFal__9UMBzo INSTANCE = new _$$Lambda$MainActivity$WTKuQ3sXFKRq7dkMFal__9UMBzo();

    private _$$Lambda$MainActivity$WTKuQ3sXFKRq7dkMFal__9UMBzo() {
    }


    @Override
    public final void callback(int errCode, String errMsg) {
        MainActivity._lambda$null$19(errCode, errMsg);
    }
}
