/*
 * Manages message and desktop settings by mirroring server flags into a local key-value store
 * named "message". The push flag (type 1) and the safe-desktop flag (type 2) are written to the
 * server through enableSetting and cached only when the server reports success. Reads first report
 * the cached value, then call getSetting, which fetches the whole setting list, reports the
 * requested flag and caches it again. The vibrate and ring flags live only in the local store and
 * count as true until saved. A single lazily created instance shares the DAO, the UserService and
 * an in-memory top-notice flag.
 */
package zenmeto.cn.xiaohui.user;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.route.UserRouteService;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;

import org.json.JSONObject;

public class SettingService {

    private static String TAG = "SettingService";

    private static final String MESSAGE_ENABLE = "message_enable";
    private static final String NEW_MESSAGE_VIBRATE_ENABLE = "new_message_vibrate_enable";
    private static final String MSG_SETTING_RING = "msg_setting_ring";
    private UserService userService;

    private static final int SETTING_TYPE_PUSH = 1;
    private static final int SETTING_TYPE_SAFE_DESKTOP= 2;
    private static final String SAFE_DESKTOP_ENABLE = "safe_desktop_enable";
    private KeyValueDao dao;

    private static SettingService instance;
    private boolean topNoticeOpen;

    /**
     * Lazy creation with a second null check inside the lock, so threads racing on first use share
     * one instance.
     */
    public static SettingService getInstance() {
        if(instance == null){
            synchronized (SettingService.class){
                if(instance == null){
                    instance = new SettingService();
                }
            }
        }
        return instance;
    }

    public SettingService(){
        userService = UserService.getInstance();
        dao = KeyValueDao.getDao("message");
        topNoticeOpen = false;
    }

    /**
     * The cache is written only in the success callback, so a failed request leaves the old cached
     * value in place.
     */
    public void enableMsgPush(boolean enable, BizFailListener listener) {
        enableSetting(SETTING_TYPE_PUSH, enable, () -> dao.save(MESSAGE_ENABLE, Boolean.toString(enable)), listener);
    }

    public void enableSafeDesktop(boolean enable, BizFailListener listener) {
        enableSetting(SETTING_TYPE_SAFE_DESKTOP, enable, () -> dao.save(SAFE_DESKTOP_ENABLE, Boolean.toString(enable)), listener);
    }


    /**
     * Sends the token, numeric type and boolean value as parameters of a GET request. The success
     * callback ignores the response body.
     */
    public void enableSetting(int messageType, boolean enable, BizIgnoreResultListener success, BizFailListener fail) {
        ChatServerRequest.build()
                .url("/business/user/setting/set")
                .param("token", userService.getCurrentUserToken())
                .param("type", messageType)
                .param("value",enable)
                .success(s -> success.callback())
                .fail((r) -> fail.callback(r.code(),r.message()))
                .get();
    }

    /**
     * Fetches every setting in one call; the caller picks the one it wants by messageType.
     */
    public void getSetting(int messageType, SettingItemListener success, BizFailListener fail){
        ChatServerRequest.build()
                .url("/business/user/setting/list")
                .param("token",userService.getCurrentUserToken())
                .success(r -> {
                    // A response counts as usable only with code 0 and a key_values object.
                    // Anything else falls through to fail.
                    if(r.code() == 0) {
                        JSONObject json = r.optJSONObject("key_values");
                        if(json != null){
                            // Looks up the type number as a string key. For type 1 it reads key
                            // "1", and a missing key gives false.
                            boolean result = json.optBoolean(String.valueOf(messageType));
                            success.callback(result);
                            // Only types 1 and 2 have cache keys; any other type is reported but
                            // not stored.
                            switch (messageType){
                                case SETTING_TYPE_PUSH :
                                    dao.save(MESSAGE_ENABLE, Boolean.toString(result));
                                    break;
                                case SETTING_TYPE_SAFE_DESKTOP :
                                    dao.save(SAFE_DESKTOP_ENABLE, Boolean.toString(result));
                                    break;
                            }
                            return;
                        }
                    }
                    fail.callback(r.code(),r.message());
                })
                .fail((res)->{
                    fail.callback(res.code(),res.message());
                    // The fail listener runs first. Then, for code 401, the reason is logged and
                    // the user is logged out through the routed "/service/user" service.
                    if(401 == res.code()){
                        LogUtils.e(TAG,"logout reason: code=" + res.code() + " message=" + res.message());
                        UserRouteService service = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
                        service.logout();
                    }
                })
                .get();
    }

    /**
     * An unset value counts as enabled. Any other text is true only if it reads "true", ignoring
     * case.
     */
    public boolean getNewMessageVibrateEnable(){
        String result = dao.get(NEW_MESSAGE_VIBRATE_ENABLE);
        if(TextUtils.isEmpty(result)){
            return true;
        }else
        return Boolean.valueOf(result);
    }

    public void enableNewMessageVibrate(boolean checked){
        dao.save(NEW_MESSAGE_VIBRATE_ENABLE, Boolean.toString(checked));
    }


    public boolean getMsgSettingRing(){
        String result = dao.get(MSG_SETTING_RING);
        if(TextUtils.isEmpty(result)){
            return true;
        }else
            return Boolean.parseBoolean(result);
    }

    public void setMsgSettingRing(boolean checked){
        dao.save(MSG_SETTING_RING, Boolean.toString(checked));
    }

    /**
     * The listener may fire twice: first with the cached value (false when none is stored, because
     * Boolean.valueOf(null) is false), then with the server value. fail may also run after that
     * first cached callback.
     */
    public void getMsgEnable(SettingItemListener result, BizFailListener fail){
        Boolean fromCache = Boolean.valueOf(dao.get(MESSAGE_ENABLE));
        result.callback(fromCache);
        getSetting(SETTING_TYPE_PUSH, result, fail);
    }

    public void getSafeDesktopEnable(SettingItemListener result, BizFailListener fail){
        Boolean fromCache = Boolean.valueOf(dao.get(SAFE_DESKTOP_ENABLE));
        result.callback(fromCache);
        getSetting(SETTING_TYPE_SAFE_DESKTOP, result, fail);
    }


    public interface SettingItemListener{
        void callback(boolean enable);
    }

    /**
     * Kept only in memory. It starts false on each new instance and is never written to the DAO.
     */
    public boolean isTopNoticeOpen() {
        return topNoticeOpen;
    }

    public void setTopNoticeOpen(boolean topNoticeOpen) {
        this.topNoticeOpen = topNoticeOpen;
    }
}
