package zenmeto.cn.xiaohui.system;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Shared stateless listener that passes each business failure's code and message to
 * AppStatusUtil.ignoreGoFrontFailure.
 */
public final class AppStatusUtilGoFrontListener implements BizFailListener {
    public static final AppStatusUtilGoFrontListener INSTANCE = new AppStatusUtilGoFrontListener();

    private AppStatusUtilGoFrontListener() {
    }

    @Override
    public final void callback(int code, String msg) {
        AppStatusUtil.ignoreGoFrontFailure(code, msg);
    }
}
