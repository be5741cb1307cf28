package zenmeto.cn.xiaohui.im.enterprisecontact;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless single instance; passes errorCode and data to
 * EnterpriseContactDetailActivity._lambda$initData$23.
 */
public final class InitData23BizFailListener implements BizFailListener {
    public static final InitData23BizFailListener INSTANCE = new InitData23BizFailListener();

    private InitData23BizFailListener() {
    }

    @Override
    public final void callback(int errorCode, String data) {
        EnterpriseContactDetailActivity._lambda$initData$23(errorCode, data);
    }
}
