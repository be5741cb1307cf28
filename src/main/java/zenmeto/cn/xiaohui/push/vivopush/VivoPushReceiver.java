/*
 * Receives the registration id the vivo push SDK delivers and uploads it to the app server unless
 * it matches the id already stored under VivoPushManagerService.VIVO_PUSHTOKEN_KEY. The stored
 * value is written only in the upload's completion callback, so this receiver and the manager's
 * callMethodAction share one key and compare against the last id that finished uploading.
 */
package zenmeto.cn.xiaohui.push.vivopush;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.push.PushManager;
import zenmeto.cn.xiaohui.user.UserApiService;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onReceiveRegId(Context context, String registerID) {
        //应用可以将该regID上传到应用服务端
        /**
         * 把regid提交到服务器, 用来进行推送
         */
        LogUtils.i("PushMessageReceiver","onReceiveRegId updatePushToken: registerID = "+registerID);
        String prevPushToken = PushManager.getInstance().getPushTokenDao().get(VivoPushManagerService.VIVO_PUSHTOKEN_KEY);
        if(TextUtils.isEmpty(prevPushToken)||!registerID.equals(prevPushToken)) {
            UserApiService.getInstance().updatePushToken(registerID, () -> {
                //成功
                LogUtils.i("PushMessageReceiver","onReceiveRegId: updatePushToken succeed!");
                PushManager.getInstance().getPushTokenDao().save(VivoPushManagerService.VIVO_PUSHTOKEN_KEY, registerID);
            });
        }else{
            LogUtils.i("PushMessageReceiver","onReceiveRegId updatePushToken: registerID is same!");
        }
    }
}
