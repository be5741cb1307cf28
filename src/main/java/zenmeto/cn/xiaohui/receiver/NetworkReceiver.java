package zenmeto.cn.xiaohui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * Registered by AppInitializer for CONNECTIVITY_CHANGE: when a network comes back while a user is
 * logged in, the XMPP login is tried again.
 */
public class NetworkReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BaseApplication.getBaseApp().isConnected() && !TextUtils.isEmpty(UserService.getInstance().getCurrentUserToken())) {
            LogUtils.i(TAG, "network available, try login");
            CommonMessageService.getInstance().tryLogin();
        }
    }
}
