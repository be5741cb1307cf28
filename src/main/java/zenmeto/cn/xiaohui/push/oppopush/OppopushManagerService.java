/*
 * Wraps the HeytapPushManager SDK behind a lazily created singleton and uploads the registration
 * id the SDK hands back to the app server. The private constructor initializes the SDK, so
 * getInstance must run before register or any of the pass-through methods. The register callback
 * compares the id with the one stored under OPPO_PUSHTOKEN_KEY in PushManager's token store and
 * uploads only a new or changed id. The id is saved only in the upload's completion callback, so
 * an id whose upload never completes is sent again on the next registration.
 */
package zenmeto.cn.xiaohui.push.oppopush;

import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

import zenmeto.cn.xiaohui.BuildConfig;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.push.PushManager;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserApiService;

public class OppopushManagerService {
    String TAG = OppopushManagerService.class.getSimpleName();
    public static final String OPPO_PUSHTOKEN_KEY = "oppopushtoken";
    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * reference before the constructor, and its SDK init, has finished.
     */
    private static  volatile OppopushManagerService instance;
    private OppopushManagerService() {
        HeytapPushManager.init(XiaohuiApp.appContext, BuildConfig.DEBUG);
    }

    public static OppopushManagerService getInstance(){
        // The unsynchronized check avoids locking once the instance exists; the second check
        // inside the lock stops two threads that both saw null from running SDK init twice.
        if (instance==null){
            synchronized (OppopushManagerService.class){
                if (instance==null){
                    instance=new OppopushManagerService();
                }
            }
        }
        return instance;
    }

    public boolean isSupportPush(){
        return HeytapPushManager.isSupportPush(XiaohuiApp.appContext);
    }

    public void register(){
        LogUtils.i(TAG,"init oppo push");
        HeytapPushManager.register(XiaohuiApp.getApp(), "YOUR_OPPO_APP_KEY",
                "YOUR_OPPO_APP_SECRET", new ICallBackResultService() {
                    @Override
                    public void onRegister(int responseCode, String registerID) {
                        LogUtils.i(TAG,"onRegister updatePushToken: " + responseCode + ",registerId: " + registerID);
                        // A response code of 0 is treated as success, with registerID as the new
                        // id; any other code takes the fallback branch.
                        if (responseCode == 0) {
                            String prevPushToken = PushManager.getInstance().getPushTokenDao().get(OPPO_PUSHTOKEN_KEY);
                            // Uploads only when nothing is stored yet or the id changed: stored
                            // abc and new abc skips the request, while stored abc and new xyz
                            // sends xyz.
                            if(TextUtils.isEmpty(prevPushToken)||!registerID.equals(prevPushToken)) {
                                UserApiService.getInstance().updatePushToken(registerID, () -> {
                                    //成功
                                    LogUtils.i(TAG,"onRegister: updatePushToken succeed!");
                                    PushManager.getInstance().getPushTokenDao().save(OPPO_PUSHTOKEN_KEY, registerID);
                                });
                            }else{
                                LogUtils.i(TAG,"onRegister updatePushToken: registerID is same!");
                            }
                        } else {
                            // fall back to the register id already known to the SDK
                            String registerId = HeytapPushManager.getRegisterID();
                            LogUtils.i(TAG,"onRegister try register again:"+registerId);
                            // Unlike the success path, the fallback uploads whatever id the SDK
                            // reports without comparing it to the stored one, and it sends nothing
                            // when the SDK has no id yet.
                            if (!TextUtils.isEmpty(registerId)) {
                                UserApiService.getInstance().updatePushToken(registerId, () -> {
                                    //成功
                                    LogUtils.i(TAG,"onRegister: updatePushToken succeed!");
                                    PushManager.getInstance().getPushTokenDao().save(OPPO_PUSHTOKEN_KEY, registerId);
                                });
                            }
                        }
                    }

                    @Override
                    public void onUnRegister(int responseCode) {

                    }

                    @Override
                    public void onSetPushTime(int responseCode, String pushTime) {

                    }

                    @Override
                    public void onGetPushStatus(int responseCode, int status) {

                    }

                    @Override
                    public void onGetNotificationStatus(int responseCode, int status) {

                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.e(TAG,"onError: code="+code+",msg="+msg);
                    }
                });
    }
    public void setAppKeySecret(String appKey,String appSecret){
        HeytapPushManager.setAppKeySecret(appKey,  appSecret);
    }

    public void setPushCallback(ICallBackResultService pushCallback){
        HeytapPushManager.setPushCallback(pushCallback);
    }
    public void unRegister(){
        HeytapPushManager.unRegister();
    }
    public void pausePush(){
        HeytapPushManager.pausePush();
    }
    public void resumePush(){
        HeytapPushManager.resumePush();
    }
    /**
     * Returns nothing, so the status request's outcome is not passed back to the caller of this
     * method.
     */
    public void getPushState(){
        HeytapPushManager.getPushStatus();
    }
    public String getPushVersion(){
        return HeytapPushManager.getPushVersionName();
    }
}
