package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.log.LogUtils;

/**
 * Loads the user's enterprise contact tree when the app starts, so that the contact pickers can
 * open from the stored copy at once and refresh it afterwards.
 */
public class OriginContactHandler {
    private static final String TAG = "OriginContactHandler";

    private OriginContactHandler() {
    }

    public static void init() {
        EnterpriseContactService.getInstance().listOrganization(
                (branchOrganization, json) -> LogUtils.v(TAG, "enterprise contacts loaded"),
                (code, msg) -> LogUtils.w(TAG, "enterprise contacts not loaded: " + code + " " + msg));
    }
}
