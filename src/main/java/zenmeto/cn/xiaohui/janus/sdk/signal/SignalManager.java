/*
 * Sends call signalling messages (play, leave, ping, ack) as JSON over a WebSocket and keeps
 * retrying an unacknowledged play request. sendPlay builds and sends the play message, keeps it in
 * lastPlayJson, and schedules two main-looper messages. One runs checkAck every 3 s, which resends
 * the play with a fresh ssid until the ActionHandler reports play success or closure. The other
 * fires once after 60 s and ends the call unless two peer connections exist. dispose stops both
 * timers and drops the WebSocket, after which send does nothing and returns false.
 */
package zenmeto.cn.xiaohui.janus.sdk.signal;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.route.UserRouteService;

import zenmeto.cn.xiaohui.janus.JanusListener;
import zenmeto.cn.xiaohui.janus.sdk.ActionHandler;
import zenmeto.cn.xiaohui.janus.sdk.signal.websocket.WebSocketManager;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhwebrtclib.signal.BaseSignalManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SignalManager extends BaseSignalManager {

    private static final String TAG = "VideoCall>>SignalManager";
    private WebSocketManager webSocketManager;
    private ActionHandler actionHandler;

    /**
     * Milliseconds before CHECK_ACK_TIMEOUT fires: 60 000 ms after each sendPlay.
     */
    private static final int MAX_CHECK_ACK = 60 * 1000;
    //checkAck
    private static final int CHECK_PLAY_ACK = 1;
    private static final int CHECK_PLAY_ACK_DELAY_TIME = 3 * 1000;
    //超时后如果未建立两路连接，则关闭
    private static final int CHECK_ACK_TIMEOUT = 2;
    /**
     * The most recent play message; reSendPlay changes it in place and sends it again.
     */
    private JSONObject lastPlayJson;
    /**
     * Counts play resends over this instance's lifetime; every third one raises OTHER_SIGNAL_POOL.
     */
    private int counter = 0;

    /**
     * The WebSocketManager gets the same ActionHandler, so both classes report to one place.
     */
    public SignalManager(ActionHandler actionHandler) {
        super("VideoCall");
        this.actionHandler = actionHandler;
        webSocketManager = new WebSocketManager(actionHandler);
    }

    /**
     * Bound to the main looper, so checkAck and the timeout handling always run on the main
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case CHECK_PLAY_ACK:
                    checkAck();
                    break;
                case CHECK_ACK_TIMEOUT:
                    // Exactly two peer connections count as a finished setup; any other count,
                    // such as 0 or 1 after 60 s, reports FINISHED.
                    if (actionHandler != null && actionHandler.getPeerConnectionSize() != 2) {
                        actionHandler.onStatusChange(JanusListener.StatusResult.FINISHED, actionHandler.getRequestKey());
                    }
                    if (handler != null) {
                        handler.removeMessages(CHECK_ACK_TIMEOUT);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Retry loop: each run either stops on success or resends and schedules itself again 3 s
     * later. If the call is closed, it simply ends without rescheduling.
     */
    private void checkAck() {
        if (actionHandler != null && handler != null) {
            if (actionHandler.isPlaySuccess()) {
                handler.removeMessages(CHECK_PLAY_ACK);
            } else if (!actionHandler.isClosed()) {
                reSendPlay();
                handler.sendEmptyMessageDelayed(CHECK_PLAY_ACK, CHECK_PLAY_ACK_DELAY_TIME);
            }

        }
    }

    /**
     * play 重发
     */
    private void reSendPlay() {
        // Nothing is resent until sendPlay has stored a message.
        if (lastPlayJson != null) {
            try {
                final JSONObject data = lastPlayJson.optJSONObject("data");
                if (data != null) {
                    // The ssid is replaced with "play_" plus the current milliseconds, so each
                    // resend carries a different ssid.
                    data.remove("ssid");
                    long l = System.currentTimeMillis();
                    data.put("ssid", "play_" + l);
                    lastPlayJson.remove("data");
                    lastPlayJson.put("data", data);
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, e.toString());
            }
            send(lastPlayJson);
            counter++;
            // With counter at 3, 6, 9 and so on, OTHER_SIGNAL_POOL is reported, which is roughly
            // once every 9 s of failed retries.
            if (counter % 3 == 0 ) {
                actionHandler.onStatusChange(JanusListener.StatusResult.OTHER_SIGNAL_POOL,actionHandler.getRequestKey());
            }
        }
    }


    public void webSocketConnect() {
        this.webSocketManager.connect();
    }

    public void webSocketReconnect() {
        webSocketManager.reopenWebSocketConnect();
    }

    public void sendPlay(String yxCallId, String requestId, String userId, String peerId, int answerType) {
        try {
            final JSONObject signalJSONObject = getSignalJSONObject("play", userId, peerId);
            JSONObject data = new JSONObject();
            data.put("answerType", answerType);
            long l = System.currentTimeMillis();
            data.put("ssid", "play_" + l);
            signalJSONObject.put("data", data);
            send(signalJSONObject);
            // The message is stored after it is sent, so later resends reuse this object,
            // including its answerType.
            lastPlayJson = signalJSONObject;
//            发送CHECK_ACK_TIMEOUT和CHECK_PLAY_ACK
            if (handler != null) {
                // The 60 s timeout is scheduled for every signal version.
                handler.sendEmptyMessageDelayed(CHECK_ACK_TIMEOUT, MAX_CHECK_ACK);
                // This is a substring test on the literal "1.0,2.0": versions "1.0" and "2.0" skip
                // ack retries, while a value such as "3.0" enables them. Any pending retry is
                // removed first, so a repeated sendPlay leaves only one retry chain.
                if (!"1.0,2.0".contains(actionHandler.getSignalVersion())) {
                    handler.removeMessages(CHECK_PLAY_ACK);
                    handler.sendEmptyMessageDelayed(CHECK_PLAY_ACK, CHECK_PLAY_ACK_DELAY_TIME);
                }
            }
            // Records the sent play through the user service found at route "/service/user", keyed
            // by call and request ids.
            UserRouteService userRouteService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
            userRouteService.saveSendPlaySignalBean(yxCallId,requestId);


        } catch (JSONException e) {
            LogUtils.d(TAG, e.toString());
        }
    }


    public void sendLeave(String yxCallId, String requestId, String userId, String peerId, String code) {
        try {
            final JSONObject signalJSONObject = getSignalJSONObject("leave", userId, peerId);
            // The code field is added only when it is not blank, so a null or whitespace-only code
            // sends a plain leave.
            if (StringUtils.isNotBlank(code)) {
                signalJSONObject.put("code", code);
            }
            send(signalJSONObject);
            UserRouteService userRouteService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
            userRouteService.saveSendLeaveSignalBean(yxCallId,requestId,code);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    public void sendPing(String userId) {
        try {
            // A ping has no peer, so an empty peer id is passed.
            final JSONObject signalJSONObject = getSignalJSONObject("ping", userId, "");
            send(signalJSONObject);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    public void sendAck(String userId, String peerId) {
        try {
            final JSONObject signalJSONObject = getSignalJSONObject("ack", userId, peerId);
            JSONObject data = new JSONObject();
            long l = System.currentTimeMillis();
            // Acks use the same "play_" ssid prefix as play messages.
            data.put("ssid", "play_" + l);
            signalJSONObject.put("data", data);
            send(signalJSONObject);

        } catch (JSONException e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        if (this.webSocketManager != null) {
            this.webSocketManager.dispose();
            this.webSocketManager = null;
        }
        // Pending retries and timeouts are cleared, so no resend or FINISHED report happens after
        // disposal.
        if (this.handler != null) {
            this.handler.removeMessages(CHECK_PLAY_ACK);
            this.handler.removeMessages(CHECK_ACK_TIMEOUT);
        }
    }

    /**
     * Synchronized so concurrent callers hand whole messages to the WebSocket one at a time. It
     * returns true whenever a WebSocketManager exists, which says the message was handed over, not
     * that it was delivered.
     */
    @Override
    synchronized protected boolean send(JSONObject jsonObject) {
        boolean ret = false;
        if (this.webSocketManager != null) {
            ret = true;
            this.webSocketManager.send(jsonObject.toString());
        }
        return ret;
    }

}
