/*
 * A singleton that joins the current user to a call room on the calling server and can first check
 * over REST whether the target user is logged in. It keeps a cancel flag for each room id, so
 * results that arrive after cancelPersonAdd are not passed to callers. The flag is set to false
 * when a join starts, and the status and person-add callbacks read it. It also loads ring timeouts
 * from the server and caches them in one CallingConfig, with 60-second defaults.
 */
package zenmeto.cn.xiaohui.audiovideocall;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.route.UserRouteService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.audiovideocall.model.CallingConfig;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhwebrtclib.AVCallLog;
import zenmeto.com.xhbizlib.model.call.CallExtra;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioVideoCallService {
    private static final String TAG = "VideoCall>>AudioVideoCallService";
    /**
     * Volatile so that, under the double-checked locking in getInstance, another thread never sees
     * a partly built instance.
     */
    private static volatile AudioVideoCallService instance;

    /**
     * Maps a room id to whether its join was cancelled. Nothing in this class removes entries, so
     * a cancelled room id stays cancelled. It is synchronized because callers and network
     * callbacks may use it from different threads.
     */
    private final Map<String, Boolean> cancelCallMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Created lazily, either by setCallingConfig from a server response or by getCallingConfig
     * with defaults. The object is then updated in place.
     */
    private CallingConfig callingConfig;

    public static AudioVideoCallService getInstance() {
        if (instance == null) {
            synchronized (AudioVideoCallService.class) {
                if (instance == null) {
                    instance = new AudioVideoCallService();
                }
            }
        }
        return instance;
    }

    /**
     * Reports the target as offline only when the response has a data object whose status is not
     * 1. A missing status reads as -1, so it counts as offline. A missing data object or a failed
     * request reports true, so the call goes ahead.
     */
    private void checkTargetUserLoginStatus(CallExtra callExtra, BizResultListener<Boolean> loginStatusCallBack) {
        HotTubRestRequest.build()
                .url("/hottub/chatserver/user/login/status")
                .param("chatserver_id", callExtra.getChatServerId())
                .param("im_user_name", callExtra.getTargetUserName())
                .success((response) -> {
                    JSONObject jsonObject = response.optJSONObject("data");
                    boolean inOnline = true;
                    if (jsonObject != null) {
                        if (jsonObject.optInt("status", -1) != 1) {
                            inOnline = false;
                        }
                        if (loginStatusCallBack != null) {
                            loginStatusCallBack.callback(inOnline);
                        }
                    } else if (loginStatusCallBack != null) {
                        loginStatusCallBack.callback(true);
                    }
                }).fail((response) -> {
                    if (loginStatusCallBack != null) {
                        loginStatusCallBack.callback(true);
                    }
                }).successOnMainThread(false).post();
    }

    /**
     * Sets the room flag to false before the status request, so a cancelPersonAdd during the check
     * is seen when the status result comes back.
     */
    public void personAddWithCheckStatus(CallExtra callExtra, PersonAddUserNameListener successCallback, BizFailListener failCallback) {
        String roomId= callExtra.getKey();
        cancelCallMap.put(roomId,false);
        AVCallLog.i("开始调用LoginStatus: "+roomId);
        checkTargetUserLoginStatus(callExtra, isOneLine -> {
            // If cancelled while waiting, neither callback is called.
            if(cancelCallMap.get(roomId)){
                AVCallLog.i("已经取消，不再调用personAdd: "+roomId);
                return;
            }
            AVCallLog.i("LoginStatus： "+isOneLine);
            if (isOneLine) {
                AVCallLog.i("开始调用personAdd，加入房间："+roomId);
                personAdd(callExtra,successCallback,failCallback);
            }else if(failCallback!=null){
                // An offline target ends in the fail callback with code -999, and no person-add
                // request is sent.
                failCallback.callback(-999,"对方用户未登录小慧,请稍后再试");
            }
        });
    }

    /**
     * Sets the flag only if the room has none. This keeps a cancel that was recorded earlier, for
     * example during the status check. successCallback and the current user must be non-null,
     * because both are used without a check.
     */
    public void personAdd(CallExtra callExtra, PersonAddUserNameListener successCallback, BizFailListener failCallback) {
        String roomId= callExtra.getKey();
        if(cancelCallMap.get(roomId)==null){
            cancelCallMap.put(roomId,false);
        }
        String fullUrl = getPersonAddUrl();
        // The current time in milliseconds is sent as the bizid of this request.
        long bizId = System.currentTimeMillis();
        String chatServerId = String.valueOf(callExtra.getChatServerId());
        User currentUser=UserService.getInstance().getCurrentUser();
        String tel=currentUser.getMobile();
        String department=currentUser.getBranch();
        ChatServerRequest.build()
                .url(fullUrl)
                .param("bizType", "VideoCall")
                .param("key",roomId)
                .param("bizid", bizId)
                .param("avatar",callExtra.getCurrentUserAvatar())
                .param("companyname",callExtra.getDomainName())
                .param("chatserverId",chatServerId)
                .param("xiaohui",callExtra.getCurrentImUserName())
                .param("nickname",callExtra.getCurrentNickName())
                .param("tel",tel)
                .param("department",department)
                .success((response) -> {
                    // The flag is read again when the response arrives. A cancel made while the
                    // request was in flight hides the result from the caller.
                    if(!cancelCallMap.get(roomId)){
                        successCallback.callback(response.optLong("timestamp"),response.optString("userName"));
                    }else{
                        AVCallLog.i("personAdd返回，已经取消："+roomId);
                    }
                    // The join is recorded through the user route service whether or not the call
                    // was cancelled.
                    UserRouteService routeService= (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
                    routeService.saveAvCallPersonAdd(callExtra.getTargetUserName(),callExtra.getCurrentImUserName(),callExtra.isHost(),callExtra.isAudio(),chatServerId,roomId);
                }).fail((json) -> {
                    if(!cancelCallMap.get(roomId) && failCallback != null) {
                        failCallback.callback(json.code(), json.message());
                    }
                    // Failures are recorded through the same route service even when the caller
                    // was not told.
                    UserRouteService routeService= (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
                    routeService.saveAvCallPersonAddFail(callExtra.getTargetUserName(),callExtra.getCurrentImUserName(),callExtra.isHost(),callExtra.isAudio(),chatServerId);
                }).successOnMainThread(true).get();
    }

    @NonNull
    private String getPersonAddUrl() {
        ChatServerInfo chatServerInfo=ChatServerService.getInstance().getCurrentChatServer();
        // A blank callingApi falls back to the built-in default host. Otherwise the person-add
        // path is appended to the configured base.
        if(StringUtils.isBlank(chatServerInfo.callingApi)){
            return "https://meeting.vendor.example/meeting/subject/person/add";
        }else{
            return chatServerInfo.callingApi+"/meeting/subject/person/add";
        }
    }
    public void cancelPersonAdd(String roomId){
        // Empty room ids are ignored. Any other id is marked cancelled even if no join was started
        // for it.
        if(TextUtils.isEmpty(roomId))return;
        cancelCallMap.put(roomId,true);
    }
    public boolean isCallCanceled(String roomId){
        Boolean isCanceled=cancelCallMap.get(roomId);
        // A room with no entry counts as not cancelled.
        return isCanceled!=null&&isCanceled;
    }
    /**
     * Uses TextUtils.isEmpty, so a callingApi of only whitespace is still used here as the base,
     * unlike in getPersonAddUrl.
     */
    public void initConfig() {
        String callingApi=ChatServerService.getInstance().getCurrentChatServer().callingApi;
        final String configUrl;
        if(!TextUtils.isEmpty(callingApi)){
            configUrl=callingApi+"/meeting/webrtc/config/get";
        }else{
            configUrl="https://meeting.vendor.example/meeting/webrtc/config/get";
        }
        ChatServerRequest.build()
                .url(configUrl)
                .param("token", UserService.getInstance().getCurrentUserToken())
                .success((response) -> {
                    setCallingConfig(response.getBody());
                }).fail((response)->{
                    // A failed response body is parsed too. If it is valid JSON without timeout
                    // keys, both timeouts are set to 60000 ms.
                    setCallingConfig(response.getBody());
        }).successOnMainThread(true).get();
    }

    private void setCallingConfig(String json) {
        // An empty body leaves any existing config as it is.
        if (TextUtils.isEmpty(json)) return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Keys that are missing default to 60 * 1000 = 60000 ms. For example,
            // {"ringTimeout":30000} gives ring 30000 and wait 60000.
            long ringTimeout = jsonObject.optLong("ringTimeout", 60 * 1000);
            long waitRingTimeout = jsonObject.optLong("waitRingTimeout", 60 * 1000);
            if (callingConfig == null) {
                callingConfig = new CallingConfig();
            }
            callingConfig.setRingTimeout(ringTimeout);
            callingConfig.setWaitRingTimeout(waitRingTimeout);
        } catch (JSONException e) {
            // Invalid JSON is only logged, and the previous config stays.
            LogUtils.e(TAG, "config json error:" + e.toString());
        }
    }

    public CallingConfig getCallingConfig() {
        // Before any server config has loaded, both timeouts default to 60000 ms.
        if (callingConfig == null) {
            callingConfig = new CallingConfig();
            callingConfig.setWaitRingTimeout(60 * 1000);
            callingConfig.setRingTimeout(60 * 1000);
        }
        return callingConfig;
    }
}
