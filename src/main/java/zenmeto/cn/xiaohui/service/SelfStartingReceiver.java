/*
 * Handles the boot-completed broadcast. When the device has a network connection and a stored user
 * token, it asks CommonMessageService to log in again and starts KeepliveService; otherwise it
 * only logs. Other actions are logged and ignored.
 */
package zenmeto.cn.xiaohui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;

import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.UserService;

public class SelfStartingReceiver extends BroadcastReceiver {

    private static final String TAG = "SelfStartingReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i(TAG, "intent.getAction()=" + intent.getAction());
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Both conditions must hold. TextUtils.isEmpty treats a null token as empty, so a
            // missing login also skips the restart.
            if (NetworkUtils.isConnected() && !TextUtils.isEmpty(UserService.getInstance().getCurrentUserToken())) {
                CommonMessageService.getInstance().tryLogin();
                startKeepAliveService(context);
            }else{
                LogUtils.i(TAG, "no network or no token");
            }
        }
    }
    private void startKeepAliveService(Context context){
        try {
            // From API 26 (O) a service started in the background must use startForegroundService
            // and then call startForeground promptly. KeepliveService delegates that call to
            // KeepLiveManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, KeepliveService.class));
                LogUtils.i(TAG, "startForegroundService is call.");
            } else {
                context.startService(new Intent(context, KeepliveService.class));
                LogUtils.i(TAG, "startService is call.");
            }
        }catch (Exception e){
            LogUtils.e(TAG, e.toString());
        }
    }

}
