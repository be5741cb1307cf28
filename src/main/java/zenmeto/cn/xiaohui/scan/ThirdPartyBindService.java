/*
 * Binds a third-party platform account to the current user by sending the platform id, account
 * name and token, the xiaohui value and the url as ref_id to the chat server, with the user's
 * token for authorisation. The singleton is built lazily under the class lock.
 */
package zenmeto.cn.xiaohui.scan;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;

/**
 * 扫码登录
 */
public class ThirdPartyBindService {


    private static ThirdPartyBindService instance;
    private static final String TAG = ThirdPartyBindService.class.getName();

    public static ThirdPartyBindService getInstance() {
        if (null == instance) {
            synchronized (ThirdPartyBindService.class) {
                if (null == instance) {
                    instance = new ThirdPartyBindService();
                }
            }
        }
        return instance;
    }

    private ThirdPartyBindService() {

    }


    /**
     * 第三方平台绑定扫码
     */
    public void bind(String thirdPartyId, String username, String userToken, String xuhao, String url
            , BizIgnoreResultListener successListener, BizFailListener failListener) {

        // Transport or server failures go to failListener with the response's code and message.
        ChatServerRequest.build().url("/business/user/thirdparty/bind")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("thirdparty_id", thirdPartyId)
                .param("user_name", username)
                .param("user_token", userToken)
                .param("xiaohui", xuhao)
                .param("ref_id", url)
                .success(response -> {
                    // Only a non-null response with code 0 triggers successListener; any other
                    // response reaches neither listener and is only logged below, at error level.
                    if (null != response && response.code() == 0) {
                        successListener.callback();
                    }
                    Log.e(TAG, null != response ? response.toString() : null);
                })
                .fail(response -> failListener.callback(response.code(), response.message())).get();
    }

}
