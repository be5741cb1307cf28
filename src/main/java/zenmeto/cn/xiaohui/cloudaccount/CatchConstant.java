package zenmeto.cn.xiaohui.cloudaccount;

import zenmeto.cn.xiaohui.user.UserService;

/**
 * Keys of values the cloud tab keeps in SPUtils.
 */
public class CatchConstant {

    /**
     * The key of the XiaoZhi (instruct server) auth token, one per signed-in user.
     */
    public static String getIntelligentKey() {
        return "intelligent_auth_token_" + UserService.getInstance().getCurrentUserId();
    }
}
