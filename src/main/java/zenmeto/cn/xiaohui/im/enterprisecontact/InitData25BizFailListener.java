package zenmeto.cn.xiaohui.im.enterprisecontact;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless single instance; passes errorCode and data to
 * EnterpriseContactDetailActivity._lambda$initData$25.
 */
public final class InitData25BizFailListener implements BizFailListener {
    public static final InitData25BizFailListener INSTANCE = new InitData25BizFailListener();

    private InitData25BizFailListener() {
    }

    @Override
    public final void callback(int errorCode, String data) {
        EnterpriseContactDetailActivity._lambda$initData$25(errorCode, data);
    }
}
