/*
 * Busies, rejects or cancels an audio or video call by signalling the other side. busyCall and
 * rejectCall take the call from their argument, while cancelCall reads the active call from
 * AudioVideoCallContext. Before sending, each method records the call key as a room id in
 * AVCallData and returns early if the key is already recorded there. When the call's chat server
 * id equals the current user's, the signal goes out as a chat message through CallingService.
 * Otherwise it goes through AcrossChatUserService, whose callbacks only log. cancelCall can also
 * schedule the after-call screen.
 */
package zenmeto.cn.xiaohui.im.calling;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ThreadUtils;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.audiovideocall.activity.AbstractAVCallActivity;
import zenmeto.cn.xiaohui.audiovideocall.activity.AfterAVCallActivity;
import zenmeto.cn.xiaohui.calling.AVCallData;
import zenmeto.cn.xiaohui.calling.AudioVideoCallHandler;
import zenmeto.cn.xiaohui.calling.CoupleChatNotificationHandler;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;
import zenmeto.com.xhbizlib.model.call.CallExtra;
import zenmeto.org.jitsi.meet.mysdk.CallingRequest;
import zenmeto.org.jitsi.meet.mysdk.across.AcrossChatUserService;

public class CallActionHelper {
    private static final String TAG = "CallActionHelper";

    /**
     * 忙线：通知对方当前忙线中，拒绝此次呼入
     */
    public static void busyCall(CallExtra callExtra) {
        // The call key is the room id used for the duplicate check and for every message sent.
        String roomId = callExtra.getKey();
        if (AVCallData.isCanceledCall(roomId)) {
            LogUtils.w(TAG, "rejectCall isCanceledCall: " + roomId);
            return;
        }
        // Marked before anything is sent, so the mark stays even when the send fails later.
        AVCallData.addCanceledCall(roomId);
        final String targetUserName = callExtra.getTargetUserName();
        final boolean isAudio = callExtra.isAudio();

        long myChatServerId = UserService.getInstance().getCurrentUser().getChatServerId();

        // On the cross-server path both callbacks only log; the first one is labelled as success.
        if (callExtra.getChatServerId() == myChatServerId) {
            CallingService.sendBusyCall(targetUserName, roomId, isAudio);
        } else {
            AcrossChatUserService.adcBusyCall(callExtra, "对方忙线中", new ReqCallBackFail() {
                @Override
                public void callback(int errorCode, String errorMsg) {
                    LogUtils.v(TAG, "adcCallBusy-Success:" + errorCode + "\t" + errorMsg);
                }
            }, new ReqCallBackFail() {
                @Override
                public void callback(int errorCode, String errorMsg) {
                    LogUtils.e(TAG, "adcCallBusy-Fail:" + errorCode + "\t" + errorMsg);
                }
            });
        }
    }

    /**
     * 拒接（直接拒接/手动拒接）
     * 目标聊天对象与自己的信息均从 callExtra 得出
     */
    public static void rejectCall(CallExtra callExtra, String rejectReply) {
        String roomId = callExtra.getKey();
        if (AVCallData.isCanceledCall(roomId)) {
            LogUtils.w(TAG, "rejectCall isCanceledCall: " + roomId);
            return;
        }
        AVCallData.addCanceledCall(roomId);
        final String targetUserName = callExtra.getTargetUserName();
        String imUserName = callExtra.getCurrentImUserName();
        long chatServerId = callExtra.getChatServerId();
        boolean isAudio = callExtra.isAudio();
        // 干掉弹出通知框：
        CoupleChatNotificationHandler.getInstance().cancelNotification(targetUserName + "@chat.example", CoupleChatNotificationHandler.NotificationType.CALLING);
        // 干掉“多人音视频”界面提示的正在呼叫用户
        AudioVideoCallHandler.getInstance().removeSomeoneCalling(targetUserName, roomId);
        // 先获取语音or视频 text， 再取相应的string
        CallingRequest.isReceivingCallNotification = false;
        XiaohuiApp app = XiaohuiApp.getApp();
        // Both texts embed the localized word for audio or video: one is the rejecter's own
        // record, the other is for the caller.
        String callTypeStr = getCallType(isAudio, app);
        final String rejectCallMyBody = app.getString(R.string.calling_reject_others, callTypeStr);
        String rejectCallToBody = app.getString(R.string.calling_others_reject, callTypeStr);
        long myChatServerId = UserService.getInstance().getCurrentUser().getChatServerId();
        // Only the same-server path passes rejectCallToBody and rejectReply; the cross-server
        // request gets only rejectCallMyBody.
        if (callExtra.getChatServerId() == myChatServerId) {
            CallingService.sendRejectCall(targetUserName, rejectCallMyBody, rejectCallToBody, rejectReply, roomId, isAudio);
        } else {
            AcrossChatUserService.adcRejectCall(callExtra, rejectCallMyBody, dynamicTalkResponse -> {
                LogUtils.i(TAG, "adcRejectCall success");
            }, new ReqCallBackFail() {
                @Override
                public void callback(int errorCode, String errorMsg) {
                    LogUtils.e(TAG, "adcRejectCall-Fail:" + errorCode + "\t" + errorMsg);
                }
            });
        }
    }

    /**
     * 取消通话
     *
     * @param isFriendCanceled 是否是对方取消
     * @param lastTime         通话时长，为空表示未接通
     * @param isTimeout        是否超时
     */
    public static void cancelCall(boolean isFriendCanceled, Long lastTime, boolean isTimeout) {
        // With no active call in the context, nothing is sent and no screen opens.
        CallExtra callExtra = AudioVideoCallContext.Companion.getCallExtra();
        if (callExtra == null) {
            LogUtils.e(TAG, "callExtra is null");
            return;
        }
        // For a video call, the audio flag is set to whether the call was accepted as audio, on
        // the same object that is later passed to the after-call screen.
        if (!callExtra.isAudio()) {
            boolean audioAccept = AudioVideoCallContext.Companion.isAudioAccept();
            LogUtils.d(TAG, "doCancel VideoCall： audioAccept=" + audioAccept);
            callExtra.setAudio(audioAccept);
        }
        final String roomId = callExtra.getKey();
        final boolean isAudio = callExtra.isAudio();
        final long chatServerId = callExtra.getChatServerId();
        final String targetUserName = callExtra.getTargetUserName();

        LogUtils.d(TAG, "isFriendCanceled=" + isFriendCanceled + ", lastTime=" + lastTime + ", isTimeout=" + isTimeout + ", isAudioAccept=" + isAudio + ", roomId=" + roomId);
        String cancelCallMyNameBody;
        XiaohuiApp app = XiaohuiApp.getApp();
        cancelCallMyNameBody = getCallType(isAudio, app);

        // An accepted call with no reported duration counts as lasting 1 second, so it still gets
        // the after-call screen and a duration text.
        if (AudioVideoCallContext.Companion.getHasAccept() && lastTime == null) lastTime = 1L;
        // 给予video通话界面，打开after 界面的机会
        if (lastTime != null) {
            final Long finalLastTime = lastTime;
            // Runs 1700 ms later on the main thread whenever a duration exists, even if the
            // duplicate check below returns early. It opens the after-call screen and finishes the
            // top activity only if that activity is a call screen.
            ThreadUtils.getMainHandler().postDelayed(() -> {
                Activity topActivity = TopActivityUtils.getTopActivity();
                String s = AudioVideoCallContext.Companion.getCompanyDepartPosition();
                LogUtils.d(TAG, "start AfterAVCallActivity: time = " + finalLastTime);
                AfterAVCallActivity.Companion.start(XiaohuiApp.getApp(), callExtra, finalLastTime, s);
                if (topActivity instanceof AbstractAVCallActivity) {
                    topActivity.finish();
                }
            }, 1700L);
        }
        // When the other side cancelled, nothing is sent and no duplicate mark is set; only the
        // delayed screen above may run.
        if (!isFriendCanceled) {
            int time = 0;
            // A duration takes priority over a timeout, and a timeout over a plain cancel. For
            // example, lastTime 65 gives time 65 and the duration text, while a null lastTime with
            // isTimeout gives the timeout text.
            if (lastTime != null) {
                time = lastTime.intValue();
                String timeStr = TimeFormatUtil.getSecondsTimeStr(lastTime);
                cancelCallMyNameBody = app.getString(R.string.calling_calling_time, cancelCallMyNameBody, timeStr);
            } else if (isTimeout) {
                cancelCallMyNameBody = app.getString(R.string.calling_others_timeout_accept, cancelCallMyNameBody);
            } else {
                cancelCallMyNameBody = app.getString(R.string.calling_cancel_calling_request, cancelCallMyNameBody);
            }
            // Checked after the body is built but before sending, so a room that is already marked
            // sends nothing.
            if (AVCallData.isCanceledCall(roomId)) {
                LogUtils.w(TAG, "cancelCall isCanceledCall: " + roomId);
                return;
            }
            AVCallData.addCanceledCall(roomId);

            long myChatServerId = UserService.getInstance().getCurrentUser().getChatServerId();
            if (chatServerId == myChatServerId) {
                String targetAtDomain = targetUserName + "@chat.example";
                CallingService.sendCancelCall(cancelCallMyNameBody, targetAtDomain,
                        callExtra.getTargetNickName(), roomId, lastTime, isAudio, isTimeout);
            } else {
                // The cross-server request gets the duration as an int, which is 0 when there is
                // none; the same-server message gets the Long and the timeout flag instead.
                int finalTime = time;
                AcrossChatUserService.adcCancelCall(finalTime, callExtra, cancelCallMyNameBody, new ReqCallBackFail() {
                    @Override
                    public void callback(int errorCode, String errorMsg) {
                        LogUtils.v(TAG, "adcEndCall-Success:" + errorCode + "\t" + errorMsg);
                    }
                }, new ReqCallBackFail() {
                    @Override
                    public void callback(int errorCode, String errorMsg) {
                        LogUtils.e(TAG, "adcEndCall-Fail:" + errorCode + "\t" + errorMsg);
                    }
                });
            }
        }

    }

    /**
     * Returns the localized word for audio or video, which the other call strings embed as a
     * format argument.
     */
    private static String getCallType(boolean isAudio, Context context) {
        if (isAudio) {
            return context.getString(R.string.calling_audio);
        } else {
            return context.getString(R.string.calling_video);
        }
    }
}
