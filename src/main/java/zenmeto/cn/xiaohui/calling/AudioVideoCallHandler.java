/*
 * Receives incoming audio and video call signalling and decides what the device does with each
 * invite. receiveCalling records the invite's room per current IM user in callRoomMap and the call
 * cache, then compares it with any call already in progress. Depending on that comparison it joins
 * the peer's room, waits, shows the ringing screen through showActivityIfCalling and
 * startReceiveCallServiceAndActivity, or answers busy. Peer cancel, reject and busy messages are
 * forwarded on the main thread as local broadcasts; a cancel also clears the cached room. Invites
 * older than the configured ring timeout are dropped, and those created before app start trigger a
 * spaced-out robot tip.
 */
package zenmeto.cn.xiaohui.calling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallService;
import zenmeto.cn.xiaohui.audiovideocall.activity.AbstractAVCallActivity;
import zenmeto.cn.xiaohui.calling.activity.AudioCallActivity;
import zenmeto.cn.xiaohui.calling.activity.VideoCallActivity;
import zenmeto.cn.xiaohui.common.notification.NotificationNewChannelManager;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.calling.CallActionHelper;
import zenmeto.cn.xiaohui.im.smack.XMPPAccount;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.AppStatusUtil;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.DeviceUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.xhwebrtclib.AVCallLog;
import zenmeto.com.xhbizlib.model.call.CallExtra;
import zenmeto.org.jitsi.meet.mysdk.CallingRequest;
import zenmeto.org.jitsi.meet.mysdk.across.AcrossChatUserService;

import org.json.JSONObject;

/**
 * Used as a lazily created singleton, so callRoomMap and floatWindowIsShow live on one shared
 * instance that every caller sees.
 */
public class AudioVideoCallHandler {
    private static final String TAG = "VideoCall>>AudioVideoCallHandler";
    private static volatile AudioVideoCallHandler instance;
    /**
     * Only read and written through the accessors at the end of the class; nothing else here
     * consults it.
     */
    private boolean floatWindowIsShow;

    /**
     * Double-checked locking: the volatile field lets the first unlocked check see a fully built
     * instance, and the second check inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static AudioVideoCallHandler getInstance() {
        if (instance == null) {
            synchronized (AudioVideoCallHandler.class) {
                if (instance == null) {
                    instance = new AudioVideoCallHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Tells the calling screen the peer is busy by sending the busy_calling local broadcast with
     * senderUserName as strFriendUserID. dataJson is only logged. The broadcast is posted to the
     * main thread 1500 ms later rather than sent at once.
     */
    public void busyCalling(JSONObject dataJson, String senderUserName) {
        LogUtils.i("Calling>>", "busyCalling dataJson=" + dataJson.toString() + ",senderUserName=" + senderUserName);
        XiaohuiApp xiaohuiApp = XiaohuiApp.getApp();
        int DELAY_TO_RECEIVE_ALL_MESSAGE = 1500;
        xiaohuiApp.postMainDelay(() -> {
            Intent intent = new Intent();
            intent.setAction("zenmeto.cn.xiaohui.JitsiMeetActivity.busy_calling");
            intent.putExtra("strFriendUserID", senderUserName);
            intent.putExtra("isBusy", true);
            LocalBroadcastManager.getInstance(xiaohuiApp.getApplicationContext()).sendBroadcast(intent);
        }, DELAY_TO_RECEIVE_ALL_MESSAGE);

    }

    /**
     * Forwards a peer rejection as the same cancel_calling broadcast used for cancellation,
     * flagged isBusy and carrying the payload's room_id. Unlike the cancel handler, it neither
     * cancels person-add nor clears the cached room.
     */
    public void yourFriendHadRejectedCalling(JSONObject dataJson, String senderUserName) {
        XiaohuiApp xiaohuiApp = XiaohuiApp.getApp();
        xiaohuiApp.postMain(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "post cancel call event from yourFriendHadRejectedCalling(1):" + dataJson);
                Intent intent = new Intent(
                        "zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling");
                intent.putExtra("strFriendUserID", senderUserName);
                intent.putExtra("roomId", dataJson.optString("room_id"));
                intent.putExtra("isBusy", true);
                LocalBroadcastManager.getInstance(
                        XiaohuiApp.getApp()).sendBroadcast(intent);
            }
        });
    }

    /**
     * Handles the peer cancelling. optString and optLong give "" and 0 when room_id or talk_time
     * is absent. The order is: robot tip check, cancel any pending person-add for the room, clear
     * the cached room for this account (only if it matches), then post the cancel_calling
     * broadcast with callTime and roomId on the main thread.
     */
    public void yourFriendHadCanceledCalling(JSONObject dataJson,XMPPAccount xmppAccount,String senderUserName, boolean isAcrossDomainCall,long createTime){
        String roomId = dataJson.optString("room_id");
        long callTime = dataJson.optLong("talk_time");
        handleRobotTips(createTime);
        LogUtils.i(TAG,"yourFriendHadCanceledCalling...."+ dataJson+ "\nsenderUserName:"+senderUserName);
        //取消加人
        AudioVideoCallService.getInstance().cancelPersonAdd(roomId);
        //处理通话状态，清除正在通话缓存
        removeSomeoneCalling(xmppAccount.getUserName(),roomId);
        XiaohuiApp.getApp().postMain(() -> {
            Intent intent = new Intent(
                    "zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling");
            intent.putExtra("strFriendUserID", senderUserName);
            intent.putExtra("callTime", callTime);
            intent.putExtra("roomId", roomId);
            LogUtils.i(TAG, "post  cancel call event from yourFriendHadCanceledCalling:" + dataJson);
            LocalBroadcastManager.getInstance(XiaohuiApp.getApp()).sendBroadcast(intent);

        });
    }

    /**
     * Reopens the ringing screen for a call still cached for the current user and inside the ring
     * timeout, without any overlay-permission check and never auto-accepting. A current user must
     * exist, since getImUser is called on it.
     */
    public  void showCallRequestActivity(Activity activity){
        User currentUser = UserService.getInstance().getCurrentUser();
        CallExtra callExtra = getSomeoneStillCallingData(currentUser);
        if (callExtra != null) {
            startReceiveCallServiceAndActivity(activity, callExtra, false);
        }
    }
    /**
     * Same lookup as showCallRequestActivity, but on API 23 and above without overlay permission
     * it opens the system overlay settings with request code 117 instead of the call screen. The
     * caller's activity then receives that result.
     */
    public void checkSomeoneCallingMe(Activity activity) {
        User currentUser = UserService.getInstance().getCurrentUser();
       CallExtra callExtra = getSomeoneStillCallingData(currentUser);
        LogUtils.i(TAG, "checkSomeoneCallingMe...."+callExtra);
        if (callExtra != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(activity)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, 117);
                } else {
                    startReceiveCallServiceAndActivity(activity, callExtra, false);
                }
            } else {
                startReceiveCallServiceAndActivity(activity, callExtra, false);
            }
        }
    }

    /**
     * Looks up the room stored under the per-user key, then the cached CallExtra for that room. It
     * returns the extra only while it is within the ring timeout. A missing or empty room id
     * returns null. An expired call runs the robot tip check and returns null, but its callRoomMap
     * entry is left in place.
     */
    private CallExtra getSomeoneStillCallingData(User currentUser){
        // 本地是否还存在对方的呼叫
        String imUserName = currentUser.getImUser();
        String roomId = callRoomMap.get(getCallingRoomIdKey(imUserName));
        if (!TextUtils.isEmpty(roomId)) {
            CallExtra callExtra = AVCallData.getCallExtra(imUserName, roomId);
            if (callExtra != null) {
                // 判断呼叫是否仍在等待时长内
                boolean isCallInLast1Min = isCallInLast1Min(callExtra.getMsgCreateTime());
                if (isCallInLast1Min) {
                    return callExtra;
                }else {
                    handleRobotTips(callExtra.getMsgCreateTime());
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * For an invite from another chat domain, the target's nickname, avatar and domain are filled
     * in from the lookup result before the invite goes to receiveCalling on the singleton. If the
     * lookup fails, receiveCalling is never reached.
     */
    public  void receiveAcrossCalling(CallExtra callExtra){
        AcrossChatUserService.getAcrossDomainUserInfo(callExtra.getChatServerId(),
                callExtra.getTargetUserName(), chatUser -> {
                    callExtra.setTargetNickName(chatUser.getNickName());
                    callExtra.setTargetAvatar(chatUser.getUserAvatar());
                    callExtra.setDomainName(chatUser.getTargetUserDomain());
                    LogUtils.i(TAG,"receiveAcrossDomainCalling");
                    getInstance().receiveCalling(callExtra);
                }, (first, second) -> Nil.doNothing(first,second));
    }

    /** The across-domain lookup's failure, as ReceiveAcrossCallingFailListener hands it on: ignored. */
    static void ignoreAcrossCallingFailure(int code, String message) {
        Nil.doNothing(code, message);
    }


    /**
     * Main entry for an incoming invite; the key of callExtra serves as the room id throughout.
     */
    public void receiveCalling(CallExtra callExtra) {
        String targetUserName = callExtra.getTargetUserName();
        String roomId = callExtra.getKey();
        long timestamp = callExtra.getTimestamp();
        LogUtils.i(TAG,"save some one calling from same domain");
        String currentUserName = callExtra.getCurrentImUserName();
        //已经记录roomId 并且重复接收到相同的视音频
        if (callRoomMap.containsKey(getCallingRoomIdKey(currentUserName)) && Objects.equals(callRoomMap.get(getCallingRoomIdKey(currentUserName)), roomId)) {
            return;
        }
        //储存 呼叫人信息
        saveSomeoneCalling(callExtra);
        AVCallLog.i("收到邀请，状态情况：roomId=" + roomId
                + ",callingNow=" + CallingRequest.isCallingNow()
                + ",isReceivingCallNotification=" + CallingRequest.isReceivingCallNotification
                + ",isCallingNow=" + AudioVideoCallContext.Companion.isCallingNow()
                + ",isAudioAccept=" + AudioVideoCallContext.Companion.isAudioAccept());

        // These defaults keep the comparisons below working when there is no current call context;
        // a myTimestamp of 0 then counts as "the peer's room is older".
        String myTargetUserName = "";
        String myRoomId = "";
        long myTimestamp = 0;
        CallExtra currentCallExtra = AudioVideoCallContext.Companion.getCallExtra();
        if (currentCallExtra != null) {
            myTargetUserName = currentCallExtra.getTargetUserName();
            myRoomId = currentCallExtra.getKey();
            myTimestamp = currentCallExtra.getTimestamp();
        }
        //当前通话是否已接听
        boolean hasAccept = AudioVideoCallContext.Companion.getHasAccept();
        LogUtils.i(TAG, "hasAccept: " + hasAccept);
        // 双方同时呼叫对方
        boolean callEachOther = myTargetUserName.equals(targetUserName) && timestamp > 0 && !hasAccept;
        // 是否正在通话、呼叫
        boolean isCalling = true;
        // isCalling drops to false only when none of the three outgoing, ringing or in-call flags
        // is set.
        if (!CallingRequest.isCallingNow() && !CallingRequest.isReceivingCallNotification && !AudioVideoCallContext.Companion.isCallingNow()) {
            isCalling = false;
        }
        LogUtils.i(TAG, "myTarget:" + myTargetUserName + ", target = " + targetUserName);
        LogUtils.i(TAG, "myTimestamp:" + myTimestamp + ", timestamp = " + timestamp);
        LogUtils.i(TAG, "isCalling: " + isCalling);
        // Mutual calls resolve by room age. With my room at 1000 and theirs at 900, myTimestamp >
        // timestamp, so we drop ours and join theirs with autoAccept true. With mine at 800 we
        // keep ours and send no busy reply.
        if (isCalling && callEachOther) {
            // 我呼叫方 发现对方也呼叫我 （先创建的房间 等待对方加入。）
            if (myTimestamp == 0 || myTimestamp > timestamp) {
                // 对方先创建的房间，加入对方房间
                AudioVideoCallService.getInstance().cancelPersonAdd(myRoomId);//取消自己创建的房间
                AudioVideoCallContext callContext = AudioVideoCallContext.getInstanceOrNull();
                if (callContext != null) {
                    callContext.clear();  //清除通话上下文
                    callContext.reset(); //重置通话上下文
                }
                //加入对方创建的房间
                AVCallLog.i("加入对方房间: " + roomId);
                showActivityIfCalling(callExtra, true);
            } else {
                // 自己创建的房间，先等待对方加入
                AVCallLog.i("我先创建的房间，等待对方加入");
            }
        } else if (!isCalling && !hasAccept) {
            // 收到来电，此时已经非通话状态 展示悬浮窗
            showActivityIfCalling(callExtra, false);
        } else {
            //主动呼叫中或者已经处于通话中
            CallActionHelper.busyCall(callExtra);
        }
    }

    // 来电放入map缓存 用于判断对方是否取消通话了
    private void saveSomeoneCalling(CallExtra callExtra) {
        // There is one slot per current IM user, so a newer invite replaces the room id of an
        // older one.
        String currentUserName = callExtra.getCurrentImUserName();
        String roomId = callExtra.getKey();
        callRoomMap.put(getCallingRoomIdKey(currentUserName), roomId);
        //储存正在通话信息
        AVCallData.putCallExtra(callExtra);
        LogUtils.i(TAG, "save current calling msg to cache...");
    }
    /**
     * The notification channel is re-registered on every call, whether or not the room matched.
     */
    public void removeSomeoneCalling(String currentUserName,String roomId){
        String removeRoomId = callRoomMap.get(getCallingRoomIdKey(currentUserName));
        // The cached entry and the in-progress flag are cleared only when the cached room matches. A cancel for an
        // older room leaves a newer incoming call's entry and flag set. roomId must not be null.
        if (roomId.equals(removeRoomId)) {
            callRoomMap.remove(getCallingRoomIdKey(currentUserName));
            CallingRequest.isReceivingCallNotification = false; //清除正在呼叫通话标记
        }
        //重新注册通知渠道
        NotificationNewChannelManager.registerNotificationChannel(Cxt.get());
        LogUtils.i(TAG,"removeSomeoneCalling..." + currentUserName +"---roomId:"+roomId);
    }

    /**
     * For example, user "u1" maps to "calling_roomId_u1"; the same key format must be used by
     * every reader and writer of callRoomMap.
     */
    @NonNull
    private String getCallingRoomIdKey(String userName) {
        return "calling_roomId_" + userName;
    }

    /**
     * Invites already cancelled by message or past the ring timeout are ignored. An ordinary
     * invite with do-not-disturb on returns silently, but an auto-accept join for a mutual call
     * still opens the screen.
     */
    private void showActivityIfCalling(CallExtra callExtra, boolean autoAccept) {
        if (isCalling(callExtra.getKey(), callExtra.getMsgCreateTime())) {
            //如果是主动关闭消息通知
            if (!autoAccept && callExtra.isOpenUnDisturb()){
               return;
            }else{
                LogUtils.i(TAG, "video call is still calling...show call request activity");
                showCallRequestActivity(callExtra, autoAccept);
            }
        } else {
            AVCallLog.i("无效邀请，可能对方已经取消");
        }
    }

    /**
     * Maps the per-user key to the pending incoming room id. saveSomeoneCalling writes it,
     * receiveCalling and getSomeoneStillCallingData read it, and removeSomeoneCalling clears it on
     * a room match. It is held only in memory.
     */
    private Map<String, String> callRoomMap = new HashMap<>();

    /**
     * On API 23 and above without overlay permission, a toast explains the need. If the app is in
     * the foreground with a top activity, the settings screen opens and the call screen does not.
     * In the background, or with no top activity, the call screen is started anyway.
     */
    private void showCallRequestActivity(CallExtra callExtra, boolean autoAccept) {
        Context context = XiaohuiApp.getApp().getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                XiaohuiApp app = XiaohuiApp.getApp();
                String tip = app.getString(R.string.calling_overlay_permission, app.getString(R.string.app_name));
                ToastUtils.showLong(tip);
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
                Activity topActivity = TopActivityUtils.getTopActivity();
                if (!AppStatusUtil.isBackground() && topActivity != null){
                    topActivity.startActivityForResult(intent, 117);
                    return;
                }
                startReceiveCallServiceAndActivity(context, callExtra, autoAccept);
            } else {
                startReceiveCallServiceAndActivity(context, callExtra, autoAccept);
            }
        } else {
            startReceiveCallServiceAndActivity(context, callExtra, autoAccept);
        }
    }

    /**
     * The ringing flag is set before launch. The accept and cancel listeners reset it, and the
     * cancel listener also removes the cached room for the user captured here and reports the
     * cancel. The listeners are set through static setters on AbstractAVCallActivity, so each
     * launch replaces the previous launch's listeners.
     */
    private void startReceiveCallServiceAndActivity(Context context, CallExtra callExtra, boolean autoAccept) {
        User currentUser = UserService.getInstance().getCurrentUser();
        boolean isAudio = callExtra.isAudio();
        String targetUserName = callExtra.getTargetUserName();
        String roomId = callExtra.getKey();
        // Used as the key for cancelling this target's CALLING notification once the call is
        // accepted.
        String targetAtDomain = targetUserName + "@pispower.com";

        DeviceUtils.wakeUpAndUnlock(context);   // 唤醒手机
        CallingRequest.isReceivingCallNotification = true;
        //接听
        AbstractAVCallActivity.setAbstractAcceptListener(() -> {
            //清除发起通话通知
            CoupleChatNotificationHandler.getInstance().cancelNotification(targetAtDomain, CoupleChatNotificationHandler.NotificationType.CALLING);
            CallingRequest.isReceivingCallNotification = false; //恢复初始化标记
        });
        AbstractAVCallActivity.setAbstractRejectListener(CallActionHelper::rejectCall);
        AudioVideoCallHandler handler = this;
        AbstractAVCallActivity.setAbstractCancelListener((isFriendCanceled, lastTime, isTimeout) -> {
            CallingRequest.isReceivingCallNotification = false;//清除正在呼叫通话标记
            handler.removeSomeoneCalling(currentUser.getImUser(), roomId);
            CallActionHelper.cancelCall(isFriendCanceled, lastTime, isTimeout);
        });
        // autoAccept travels inside callExtra, so the activity decides from it whether to answer
        // without user action.
        callExtra.setAutoAccept(autoAccept);
        CallingRequest.startCallTime.set(System.currentTimeMillis());
        if (isAudio) {
            LogUtils.i(TAG,"start audio call activity");
            AudioCallActivity.startActivity(context, callExtra);
        } else {
            LogUtils.i(TAG,"start video call activity");
            VideoCallActivity.startActivity(context, callExtra);
        }
    }

    /**
     * True only when no cancel message has been recorded for the room and the invite is within the
     * ring timeout; an expired invite also runs the robot tip check.
     */
    private boolean isCalling(String roomId,long createTime) {
        //是否已经由消息通知对方取消
        boolean isAllReadCancelCall = AVCallData.isCanceledCall(roomId);
        //消息是否在等待时长内
        boolean isCallInLast1Min = isCallInLast1Min(createTime);
        if (!isCallInLast1Min){
            handleRobotTips(createTime);
        }
        LogUtils.i(TAG,"isAllReadCancelCall:"+isAllReadCancelCall+"，isCallInLast1Min:"+isCallInLast1Min);
        return !isAllReadCancelCall && isCallInLast1Min;
    }

    /**
     * The invite's age is measured against the app's server-synced time. For example, now 100000,
     * createTime 60000 and timeout 60000 give an age of 40000 <= 60000, so it is in the window. An
     * age of 70000 is out, and an age exactly equal to the timeout counts as in.
     */
    private boolean isCallInLast1Min(long createTime) {
        //当前系统时间
        long now = SystemTimeService.getInstance().getAppccSystemTime();
        long waitTimeout = AudioVideoCallService.getInstance().getCallingConfig().getWaitRingTimeout();
        LogUtils.i(TAG,"now=" + now + ", createTime=" + createTime+ ", waitTimeout=" + waitTimeout);
        boolean callInLast1Min = (now - createTime) <= waitTimeout;  // 消息在等待时长内才显示
        LogUtils.i(TAG,"curTime=" + System.currentTimeMillis()+ ", callInLast1Min=" + callInLast1Min);
        return callInLast1Min;
    }


    /**
     * 呼叫消息早于应用启动时，按间隔发送后台运行设置提示
     */
    private void handleRobotTips(long createTime){
        // Tips are sent only for invites created before this app start. With no stored tip, the
        // first one is sent with step 1. Step 1 becomes 3 after more than one day, and step 3 or 6
        // becomes 6 after more than three or six days respectively. So gaps grow to 1, then 3,
        // then every 6 days, and a stored step of any other value stops further tips.
        long appStartTime = SystemTimeService.getInstance().getAppStartTime();
        //消息是否在应用启动前创建
        if (createTime < appStartTime){
            long lastTipTime = SPUtils.getInstance().getLong("last_tip_time");
            //首次提示
            if (lastTipTime <= 0){
                sendCallingTips(1, System.currentTimeMillis());
            }else {
                //已经提示过一次以上
                long ONE_DAY = 1000 * 60 * 60 * 24;
                long stepTime = SPUtils.getInstance().getInt("step_time",0);
                long thisTime = System.currentTimeMillis();
                //间隔为 6 天且已超过 6 天，或间隔为 3 天且已超过 3 天
                if ((stepTime == 6 &&  thisTime - lastTipTime > (6 * ONE_DAY)) || stepTime == 3 && thisTime - lastTipTime > (3 * ONE_DAY)){
                    sendCallingTips(6, thisTime);
                }else if (stepTime == 1 && thisTime - lastTipTime > ONE_DAY ){
                    //间隔为 1 天且已超过 1 天
                    sendCallingTips(3, thisTime);
                }

            }
        }
    }

    /**
     * Saves the HTML tip as a robot message in the IM chat store, then records the step and the
     * time of this tip. The lastTipTime parameter is the time being stored now, which the next
     * handleRobotTips call compares against.
     */
    private void sendCallingTips(int stepTime , long lastTipTime){
        String content = "<p style=\"font-size: 14px; color:#000000\">有效唤起音视频界面，得到更好的用户体验，请访问\"我的\"--\"通知设置\"--\"开启后台运行设置\"进行设置</p></br></br><p style=\"font-size: 14px; color:#0099FF;text-align:left\"><li><a href=\"xiaohui://schemas.zenmeto.cn/setting/notification\">开启后台运行设置</a></li></p>";
        IMChatDataDao.getInstance().saveImRobotTip(content, Cxt.getStr(R.string.user_im_robot_title), 3,true);
        LogUtils.i("tips","stepTime:"+stepTime+",lastTipTime:"+lastTipTime);
        SPUtils.getInstance().put("step_time",stepTime);
        SPUtils.getInstance().put("last_tip_time",lastTipTime);
    }

    /**
     * A plain flag holder; setting it here has no side effects in this class.
     */
    public  boolean isFloatWindowIsShow() {
        return floatWindowIsShow;
    }

    public  void setFloatWindowIsShow(boolean floatWindowIsShow) {
        this.floatWindowIsShow = floatWindowIsShow;
    }
}
