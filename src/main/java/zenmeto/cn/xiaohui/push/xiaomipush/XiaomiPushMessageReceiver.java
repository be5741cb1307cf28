/*
 * Handles MiPush SDK events: notification clicks are routed into the app through PushClicker,
 * arrivals may vibrate and report the message type to PushClicker, and registration results upload
 * the new token to the app server. Click and arrival both read their fields from the message's
 * extra map through PushParam, and they log rather than propagate any exception from parsing. The
 * token path mirrors the other push services: it skips the upload when the stored token equals the
 * new one and writes XIAOMI_PUSHTOKEN_KEY only in the upload's completion callback.
 */
package zenmeto.cn.xiaohui.push.xiaomipush;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.common.notification.NotificationNewChannelManager;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.push.PushClicker;
import zenmeto.cn.xiaohui.push.PushManager;
import zenmeto.cn.xiaohui.push.PushParam;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserApiService;

public class XiaomiPushMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "XiaoMiPush";
    public static final String XIAOMI_PUSHTOKEN_KEY = "xiaomipushtoken";
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        LogUtils.i(TAG, "XiaoMiPush is pass through. " + message.toString());
        String logContent = "";
        if (!TextUtils.isEmpty(message.getTopic())) {
            logContent = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            logContent = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtils.i(TAG, "XiaoMiPush is clicked. " + message.toString());
        Map<String,String> extra = message.getExtra();
        // When checkLogout reports true, the click is dropped and nothing is routed.
        if(PushClicker.checkLogout(context)){
            return;
        }
        try {
            int type = PushParam.getType(extra);
            String route = PushParam.getRoute(extra);
            String refId = PushParam.getRefId(extra);
            int chatServerId = PushParam.getChatServerId(extra);
            String paramD = PushParam.getParamD(extra);
            String paramV = PushParam.getParamV(extra);
            String paramT = PushParam.getParamT(extra);
            String paramRT = PushParam.getParamRT(extra);
            // The extracted values are passed with paramT before paramV, which differs from the
            // order in which they were read.
            PushClicker.onMessageClick(context,type,refId,chatServerId,paramD,paramT,paramV,paramRT,route);
        }catch (Exception e){
            LogUtils.e(TAG,e);
        }

    }

    /**
     * Static so the arrival times persist across receiver instances; currentTime is the latest
     * arrival and lastTime the one before it, both in epoch milliseconds.
     */
    private static long currentTime,lastTime = 0;
    /**
     * Pattern for Vibrator.vibrate: wait 0 ms, vibrate 250 ms, pause 250 ms, vibrate 250 ms; the
     * repeat index of -1 plays it once.
     */
    private static final long[] VIBRATE_PATTERN = {0, 250, 250, 250};
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogUtils.v(TAG, "XiaoMiPush is arrived. " + message.toString());
        // On the first arrival lastTime stays 0, so the gap checked below is the whole epoch time
        // and the device vibrates.
        if(currentTime==0){
            currentTime = System.currentTimeMillis();
        }else{
            lastTime = currentTime;
            currentTime = System.currentTimeMillis();
        }
        // Vibrates only when more than 120000 ms separate this arrival from the previous one:
        // arrivals at t and t+30 s vibrate once, while a third at t+4 min vibrates again.
        if(currentTime-lastTime>2*60*1000){
            vibrate();
        }
        if(AudioVideoCallContext.Companion.isCallingNow()){
            //此电话正在播放铃声时。清除系统消息通知音播
            NotificationNewChannelManager.disableChannel();
        }
        Map<String,String> extra = message.getExtra();
        try{
            int type = PushParam.getType(extra);
            PushClicker.onMessageReceived(type);
        }catch (Exception e){
            LogUtils.e(TAG,e);
        }
    }
    private void vibrate(){
        Vibrator vibrator = (Vibrator)XiaohuiApp.getApp().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // getSystemService can return null when no vibrator service is available, so the call is
        // guarded.
        if(vibrator!=null){
            vibrator.vibrate(VIBRATE_PATTERN, -1);
        }
    }
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

        LogUtils.v(TAG, "XiaoMiPush is result. " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtils.i(TAG, "XiaoMiPush is registed,result: " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The token is the first command argument, or null when the arguments are missing or
        // empty.
        final String token = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
        // Only a successful register command with a non-empty token reaches the upload; other
        // commands and failed results are logged above and otherwise ignored.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                if(!TextUtils.isEmpty(token)) {
                    String prevPushToken = PushManager.getInstance().getPushTokenDao().get(XIAOMI_PUSHTOKEN_KEY);
                    LogUtils.i(TAG,"onReceiveRegisterResult updatePushToken: token = " + token+"\nprev token:"+prevPushToken);
                    if(TextUtils.isEmpty(prevPushToken)||token==null||!token.equals(prevPushToken)) {
                        UserApiService.getInstance().updatePushToken(token, () -> {
                            //成功
                            LogUtils.i(TAG,"onReceiveRegisterResult: updatePushToken succeed!");
                            PushManager.getInstance().getPushTokenDao().save(XIAOMI_PUSHTOKEN_KEY, token);
                        });
                    }else{
                        LogUtils.i(TAG,"onReceiveRegisterResult updatePushToken: token is same!");
                    }
                }
            }

        }
    }
}
