/*
 * Sends call-signalling chat messages through a new CoupleMessageService built for each call and
 * addressed to the target. Invite, reject, cancel and busy each map to one method on that service.
 * Callers pass either a bare user name, which is given the chat domain suffix here, or an address
 * that already has it. The listeners only log or do nothing, so a send failure never reaches the
 * caller.
 */
package zenmeto.cn.xiaohui.im.calling;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.im.smack.AbstractTimeoutAsFailedMessageListener;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

public class CallingService {
    private static final String TAG = "CallingService";

    /**
     * Private, so the class is used only through its static methods.
     */
    private CallingService() {
    }

    /**
     * 发送语音通话邀请消息
     */
    public static void sendAudioCallMsg(String targetNickName, String targetAtDomain, String currentNickname, String roomIdStr, long timestamp) {
        CoupleMessageService coupleMessageService = new CoupleMessageService(targetAtDomain);
        // The body is built here from the caller's nickname; the room id and timestamp are passed
        // as separate arguments.
        String bodyMsg = currentNickname + "邀请你语音通话";
        coupleMessageService.sendAudioCall(targetNickName, bodyMsg, roomIdStr, timestamp, new AbstractTimeoutAsFailedMessageListener() {

            @Override
            public void callback(int what, String stanzaId, int result, Message androidMessage) {

            }
        });

    }

    /**
     * Works like the audio invitation; only the body text and the service method differ.
     */
    public static void sendVideoCallMsg(String targetNickName, String targetAtDomain, String currentNickname, String roomIdStr, long timestamp) {
        CoupleMessageService coupleMessageService = new CoupleMessageService(targetAtDomain);
        String bodyMsg = currentNickname + "邀请你视频通话";
        coupleMessageService.sendVideoCall(targetNickName, bodyMsg, roomIdStr, timestamp, new AbstractTimeoutAsFailedMessageListener() {

            @Override
            public void callback(int what, String stanzaId, int result, Message androidMessage) {

            }
        });
    }
    /**发送拒绝消息，有拒接回复时再发送回复文字*/
    public static void sendRejectCall(String targetUserName, String rejectCallMyBody, String rejectCallToBody, final String rejectReply, final String roomIdStr, boolean isAudio) {
        // Appends the chat domain to the bare user name to form the address.
        CoupleMessageService coupleMessageService = new CoupleMessageService(targetUserName + "@chat.example");
        coupleMessageService.sendRejectCall(rejectCallMyBody, rejectCallToBody, roomIdStr, isAudio, (resId, imMessage) -> {
            // A nonzero resource id is resolved and logged as text; zero logs nothing.
            if (resId != 0) {
                LogUtils.i(TAG, XiaohuiApp.getApp().getString(resId));
            }
        });
        // The reply goes as a second, separate text message with an empty JSON extra, and only
        // when it is neither null nor empty.
        if (!TextUtils.isEmpty(rejectReply)) {
            coupleMessageService.sendTextMessage(rejectReply, new JSONObject(), (resId, imMessage) -> {

            });
        }


    }

    /**
     * 用户语音/视频过程中出现的取消
     */
    public static void sendCancelCall(String cancelCallMyNameBody, String targetAtDomain, String partnerName, String roomIdStr, Long lastTime, boolean isAudio, boolean isTimeout) {
        CoupleMessageService coupleMessageService;
        coupleMessageService = new CoupleMessageService(targetAtDomain);
        // targetAtDomain is used twice: once to address the service and once as an argument to
        // sendCancelCall.
        coupleMessageService.sendCancelCall(cancelCallMyNameBody, targetAtDomain, partnerName, roomIdStr, lastTime, isAudio, isTimeout);
    }

    /*回复对方忙线中，拒绝此次新的音视频呼入*/
    public static void sendBusyCall(String targetUserName, String roomIdStr, boolean isAudio) {
        //发送回复文字通知，忙线中不接受当前的呼入
        CoupleMessageService coupleMessageService = new CoupleMessageService(targetUserName + "@chat.example");
        coupleMessageService.sendCurrentBusyToReceiveNewCall(roomIdStr, isAudio, (resId, imMessage) -> {
            // Logged on every listener call before the resource id is checked, and a nonzero id is
            // then logged as an error.
            LogUtils.i(TAG, "send busy message success!!");
            if (resId != 0) {
                LogUtils.e(TAG, XiaohuiApp.getApp().getString(resId));
            }
        });
    }
}
