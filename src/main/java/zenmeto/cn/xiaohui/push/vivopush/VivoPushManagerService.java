/*
 * Drives the vivo PushClient: it initializes the client and turns the push service on, then
 * uploads the client's registration id to the app server when the turn-on result reports success.
 * The lazily created singleton holds no state of its own; every call goes through
 * PushClient.getInstance with the application context. Turn-on and turn-off both report through
 * callMethodAction, but only turn-on asks it to upload the id. The upload is skipped when the id
 * matches the one stored under VIVO_PUSHTOKEN_KEY.
 */
package zenmeto.cn.xiaohui.push.vivopush;

import android.text.TextUtils;

import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.push.PushManager;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserApiService;

public class VivoPushManagerService {
    private String TAG ="VivoPush";
    public static final String VIVO_PUSHTOKEN_KEY = "vivopushtoken";
    private static  volatile VivoPushManagerService instance;

    public static VivoPushManagerService getInstance(){
        if (instance==null){
            synchronized (VivoPushManagerService.class){
                if (instance==null){
                    instance=new VivoPushManagerService();
                }
            }
        }
        return instance;
    }

    public boolean isSupportPush(){
        return PushClient.getInstance(XiaohuiApp.appContext).isSupport();
    }
    public void initPush(){
        // If initialize throws, turnOnPush is never reached and the failure is only logged, so no
        // id is uploaded.
        try {
            PushClient.getInstance(XiaohuiApp.appContext).initialize();
            // 开启推送服务
            PushClient.getInstance(XiaohuiApp.appContext).turnOnPush(state -> callMethodAction(state, true));
        } catch (VivoPushException e) {
            e.printStackTrace();
            LogUtils.e(TAG,e);
        }
    }

    /**
     * isregid decides whether a success state triggers the id upload; the other listed states only
     * pick a string resource for the log line, and an unlisted state such as 5 logs an empty
     * message.
     */
    private void callMethodAction(int state, boolean isregid) {
        String stateMsg ="";
        switch (state) {
            // States 0 and 1 are both handled as success.
            case 0:
            case 1:
                if(isregid) {
                    String regId = getRegId();
                    LogUtils.i(TAG,"callMethodAction: updatePushToken registerID = "+regId);
                    String prevPushToken = PushManager.getInstance().getPushTokenDao().get(VIVO_PUSHTOKEN_KEY);
                    // Uses the same comparison as the receiver: an empty stored token or a
                    // different id sends the request, and an equal one is only logged.
                    if(TextUtils.isEmpty(prevPushToken)||!regId.equals(prevPushToken)) {
                        UserApiService.getInstance().updatePushToken(regId, () -> {
                            //成功
                            LogUtils.i(TAG,"callMethodAction: updatePushToken succeed!");
                            PushManager.getInstance().getPushTokenDao().save(VIVO_PUSHTOKEN_KEY, getRegId());
                        });
                    }else {
                        LogUtils.i(TAG,"callMethodAction: updatePushToken registerID is same!");
                    }
                }
                break;
            case 101: {
                stateMsg = XiaohuiApp.appContext.getString(R.string.vivopush_error_notsupport);
                break;
            }
            case 102: {
                stateMsg = XiaohuiApp.appContext.getString(R.string.vivopush_error_initerror);
                break;
            }
            case 1001: {
                stateMsg = XiaohuiApp.appContext.getString(R.string.vivopush_error_usetimemore);
                break;
            }
            case 1002: {
                stateMsg = XiaohuiApp.appContext.getString(R.string.vivopush_error_tooquick);
                break;
            }
            case 1003: {
                stateMsg = XiaohuiApp.appContext.getString(R.string.vivopush_error_timeout);
                break;
            }
        }
        LogUtils.i(TAG,"callMethodAction updatePushToken: "+stateMsg+",i"+state);

    }
    private String getRegId(){
        return PushClient.getInstance(XiaohuiApp.appContext).getRegId();
    }

    /**
     * Passes false so that a successful turn-off reports its state without uploading the
     * registration id again.
     */
    public void closeVivoPush(){
        // 关闭推送服务
        PushClient.getInstance(XiaohuiApp.appContext).turnOffPush(state -> callMethodAction(state, false));
    }
}
