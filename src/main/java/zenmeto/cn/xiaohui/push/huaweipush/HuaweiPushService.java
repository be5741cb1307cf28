/*
 * Thin singleton wrapper over HMSAgent that connects to Huawei services through an Activity and
 * requests a push token, only logging the integer result codes.
 */
package zenmeto.cn.xiaohui.push.huaweipush;

import android.app.Activity;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.push.huaweipush.agent.HMSAgent;

public class HuaweiPushService {
    private static volatile HuaweiPushService instance;
    private static String TAG = HuaweiPushService.class.getSimpleName();


    public static HuaweiPushService getInstance() {
        if (instance == null) {
            // Double-checked locking: the volatile field lets the second null check inside the
            // lock see an instance created by another thread.
            synchronized (HuaweiPushService.class) {
                if (instance == null) {
                    instance = new HuaweiPushService();
                }
            }
        }
        return instance;
    }
    public HuaweiPushService() {

    }

    public static void connect(Activity context) {

        HMSAgent.connect(context, rst -> LogUtils.v(TAG, "onConnect: " + rst));
    }


    public void getToken(){
        HMSAgent.Push.getToken(rst -> LogUtils.v(TAG, "get token: end: " + rst));
    }
}
