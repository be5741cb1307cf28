// Stand-in for Huawei's HMS Agent (the connection helper that Huawei's push SDK ships for the app to
// embed), which the app's sources do not hold and no registry serves. A phone maker's service is
// not rebuilt here: HMS is never available, so each call answers with HMS_NOT_AVAILABLE.
package zenmeto.cn.xiaohui.push.huaweipush.agent;

import android.app.Activity;
import android.app.Application;

import zenmeto.cn.xiaohui.push.huaweipush.agent.common.HMSAgentLog;
import zenmeto.cn.xiaohui.push.huaweipush.agent.common.handler.ConnectHandler;
import zenmeto.cn.xiaohui.push.huaweipush.agent.push.handler.DeleteTokenHandler;
import zenmeto.cn.xiaohui.push.huaweipush.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    /** The code each call answers with: Huawei's mobile services are not on this device. */
    public static final int HMS_NOT_AVAILABLE = -1005;

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        HMSAgentLog.d("init: HMS is not available");
        return false;
    }

    public static void destroy() {
    }

    public static void connect(Activity activity, ConnectHandler callback) {
        callback.onConnect(HMS_NOT_AVAILABLE);
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            handler.onResult(HMS_NOT_AVAILABLE);
        }

        public static void deleteToken(String token, DeleteTokenHandler handler) {
            handler.onResult(HMS_NOT_AVAILABLE);
        }
    }
}
