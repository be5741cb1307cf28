/*
 * Sends an install report with a POST to a stat endpoint, carrying the platform type, a fixed app
 * version string, and the user's token and current chat server id when a token exists. Any
 * exception thrown while building or sending the request is caught and logged, so callers never
 * see a failure.
 */
package zenmeto.cn.xiaohui.system;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;

public class InstallFeekbackService {
    private static InstallFeekbackService installFeekbackService;
    private String TAG = InstallFeekbackService.class.getName();

    /**
     * Built lazily on the first call, with the second null check inside the class lock.
     */
    public static InstallFeekbackService getInstance() {
        if (installFeekbackService == null) {
            synchronized (InstallFeekbackService.class) {
                if (installFeekbackService == null) {
                    installFeekbackService = new InstallFeekbackService();
                }
            }
        }
        return installFeekbackService;
    }

    public void feekback() {
        try {
            //上报安装反馈
            String token = "";
            long chatServerId = 0l;
            boolean isUserLogin = !TextUtils.isEmpty(UserService.getInstance().getCurrentUserToken());
            // When there is no token (null or empty), the token stays "" and the chat server id
            // stays 0, and the report is still sent.
            if (isUserLogin) {
                token = UserService.getInstance().getCurrentUserToken();
                chatServerId = ChatServerService.getInstance().getCurrentChatServerId();
            }
            HotTubRestRequest.build()//
                    .url("/hottub/stat/version/install/feedback")//
                    .param("platform_type", "1")//
                    .param("app_version", "4.8.82309141032")//
                    .param("token", token)//
                    .param("chatserver_id", chatServerId)
                    .post();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

}
