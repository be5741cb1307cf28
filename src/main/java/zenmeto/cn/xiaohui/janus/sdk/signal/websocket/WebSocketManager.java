/*
 * Carries the call's signaling over a WebSocket. It builds the connection URL from the call's
 * CallExtra, parses each incoming text frame into one or more JSON signals, drops those not
 * addressed to the current IM user, and dispatches the rest by their "type" to handlers that drive
 * ActionHandler and its PeerConnectionManager instances. An "init" signal opens the session: it
 * creates the "janus" publishing connection and subscribing connections to the other party, and
 * until it arrives the listed call signals only trigger connect(). Offer, answer and candidate
 * handlers feed SDP and ICE data into the connection keyed by the sender's user name. A
 * main-thread Handler runs delayed work that the handlers share: a drop timeout that init, rtcInit
 * or play cancel, and a peer-status check that re-posts itself with growing delays while a
 * connection stays down.
 */
package zenmeto.cn.xiaohui.janus.sdk.signal.websocket;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.route.UserRouteService;

import java.util.HashMap;

import zenmeto.cn.xiaohui.janus.JanusListener;
import zenmeto.cn.xiaohui.janus.sdk.ActionHandler;
import zenmeto.cn.xiaohui.janus.sdk.webrtc.PeerConnectionManager;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhwebrtclib.AVCallLog;
import zenmeto.cn.xiaohui.xhwebrtclib.ICallback;
import zenmeto.cn.xiaohui.xhwebrtclib.websocket.BaseWebSocket;
import zenmeto.com.xhbizlib.model.call.CallExtra;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * 利用WebSocket来传输接口的信令
 */
public class WebSocketManager extends BaseWebSocket {
    private static final String TAG = "VideoCall>>WebSocketManager";
    /**
     * Base of the signaling URL. It is public, static and non-final, so it is shared by every
     * instance and read again on each URL build.
     */
    public static String SIGNAL_HOST = "wss://signal.example";
    private final ActionHandler actionHandler;
    private final CallExtra callExtra;
    /**
     * Count of consecutive CHECK_STATUS retries. It sets the backoff delay and is reset to 0 once
     * a checked connection reports success. It is shared by all peers being checked.
     */
    private int reconnectTimes = 0;
    /**
     * Set by the first "play" signal so the answered handling in receivePlay runs only once; later
     * plays are only acknowledged.
     */
    private boolean receivedPlay = false;
    /**
     * Set when an rtcInit arrives for a peer that already has a connection; while it is true,
     * receiveJoin no longer sends play.
     */
    private boolean rtcInitReconnect = false;
    /**
     * Gate set by receiveInit. Until it is true, call signals such as offer, answer or join are
     * not dispatched and trigger connect() instead.
     */
    private boolean receivedInit = false;

    /**
     * Caches the CallExtra once; later URL builds and addressee checks use this reference.
     */
    public WebSocketManager(ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
        this.callExtra = actionHandler.getCallExtra();
    }

    /**
     * Builds the connection URL from the call's key and current IM user name. pid is the current
     * time in milliseconds, so each call yields a different URL; client, apiVersion, bizType and
     * ver are fixed. With key "abc" and user "u1" the result is SIGNAL_HOST +
     * "/connection?key=abc&userName=u1&pid=<now>&client=9&apiVersion=1&bizType=VideoCall&ver=2.1".
     */
    @SuppressLint("DefaultLocale")
    private static String getWebSocketUrl(CallExtra callExtra) {
        // /connection?key=xxx&userName=xxx&pid=xxx&client=xxx&apiVersion=xxx&bizType=xxx
        String webSocketAddr = SIGNAL_HOST + "/connection";
        webSocketAddr += "?";
        webSocketAddr += String.format("key=%s&userName=%s&pid=%d&client=9&apiVersion=%d&bizType=VideoCall&ver=%s",
                callExtra.getKey(),
                callExtra.getCurrentImUserName(),
                System.currentTimeMillis(), 1, "2.1");
        return webSocketAddr;
    }

    /**
     * Opens a socket only when the handler is not closed and no socket is connected. Repeated
     * calls, such as those from receiveSignal before init, are therefore no-ops once connected.
     */
    public void connect() {
        if (actionHandler.isClosed()) return;
        if (!isConnected()) {
            LogUtils.i(TAG, "create WebSocket connect!!!");
            String url = getWebSocketUrl(callExtra);
            createWebSocket(url);
        } else {
            LogUtils.i(TAG, "WebSocket is connected!!!");
        }
    }

    /**
     * Reconnects with a freshly built URL plus replace=1 and then reports RECONNECT.
     * connectTimeOut also takes this path.
     */
    @Override
    public void reopenWebSocketConnect() {
        if (actionHandler.isClosed()) return;
        String url = getWebSocketUrl(callExtra) + "&replace=1";
        LogUtils.i(TAG, "WebSocket reconnect. url=" + url);
        reconnect(url);
        actionHandler.onStatusChange(JanusListener.StatusResult.RECONNECT, actionHandler.getRequestKey());
    }


    /**
     * On a reconnect the remote side is re-established through ActionHandler. On a first connect,
     * CONNECTED is reported and a URL is saved through the routed user service. That URL is
     * rebuilt here, so its pid differs from the one used to connect.
     */
    @Override
    protected void webSocketConnected(boolean isReconnect) {
        LogUtils.i(TAG, "WebSocket connect success!!! reconnect:" + isReconnect);
        // Stores the flag in the isReconnect field declared below the method.
        this.isReconnect = isReconnect;
        if (isReconnect) {
            actionHandler.reconnectRemote();
        } else {
            actionHandler.onStatusChange(JanusListener.StatusResult.CONNECTED, actionHandler.getRequestKey());
            UserRouteService userRouteService = (UserRouteService) ARouter.getInstance()
                    .build("/service/user").navigation();
            userRouteService.saveAvCallWebSocketConnected(getWebSocketUrl(callExtra));
        }
    }

    boolean isReconnect = false;

    @Override
    protected void connectTimeOut() {
        reopenWebSocketConnect();

    }

    /**
     * Accepts either one JSON object or an array of them per frame; a single object is wrapped so
     * that both forms go through the same loop.
     */
    @Override
    protected void handleMessage(String message) {
        if (TextUtils.isEmpty(message)) return;
        if (actionHandler.isClosed()) return;
        try {
            message = message.trim();
            if (TextUtils.isEmpty(message)) return;
            JSONArray dataArr;
            if (message.startsWith("[") && message.endsWith("]")) {
                dataArr = new JSONArray(message);
            } else {
                dataArr = new JSONArray();
                JSONObject jsonObject = new JSONObject(message);
                dataArr.put(jsonObject);
            }
            int length = dataArr.length();
            for (int index = 0; index < length; index++) {
                JSONObject item = dataArr.getJSONObject(index);
                if (item == null) continue;
                // Errors are reported before the addressee filter, so an item carrying an "error"
                // object triggers a status callback even when its "to" names someone else.
                receiveError(item);
                // A missing "to" reads as empty, so that item is skipped as not addressed to
                // this user and the rest of a batched array is still handled.
                String to = item.optString("to");
                // With a null callExtra any non-empty "to" passes; otherwise it must equal the
                // current IM user name exactly.
                boolean isNotSendToMe = TextUtils.isEmpty(to)
                        || (callExtra != null && !to.equals(callExtra.getCurrentImUserName()));
                if (isNotSendToMe) {
                    LogUtils.w(TAG, "this signal is not to me. is to:" + to);
                    continue;
                }
                receiveSignal(item);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "handle original message error. error=" + e.toString());
        }
    }

    /**
     * Before init has been received, the listed call signals are not handled; they only call
     * connect(), which opens a socket if none is connected. init, close, drop, leave, ping2,
     * control and ack are dispatched at any time.
     */
    private void receiveSignal(JSONObject item) {
        String type = item.optString("type");
        String ver = item.optString("ver");
        if (!receivedInit && (TextUtils.equals(type, "rtcInit")
                || TextUtils.equals(type, "connect")
                || TextUtils.equals(type, "answer")
                || TextUtils.equals(type, "candidate")
                || TextUtils.equals(type, "offer")
                || TextUtils.equals(type, "play")
                || TextUtils.equals(type, "join")
                || TextUtils.equals(type, "open")
        )) {
            AVCallLog.i("收不到init信令，connect");
            connect();
        } else {
            // The signal version is taken from every non-control signal that carries ver, so the
            // latest such signal decides the version checks in receiveJoin and receivePlay.
            if (!TextUtils.equals(type, "control") && !TextUtils.isEmpty(ver)) {
                actionHandler.setSignalVersion(ver);
            }
            // optString never returns null, so a missing type cannot break the switch; missing or
            // unknown types reach default.
            switch (type) {
                case "init":
                    receiveInit(item);
                    break;
                case "rtcInit":
                    receiveRtcInit(item);
                    break;
                case "join":
                    receiveJoin(item);
                    break;
                case "connect":
                    receiveConnect(item);
                    break;
                case "offer":
                    receiveOffer(item);
                    break;
                case "answer":
                    receiveAnswer(item);
                    break;
                case "candidate":
                    receiveCandidate(item);
                    break;
                case "close":
                    receiveClose();
                    break;
                case "leave":
                    receiveLeave(item);
                    break;
                case "drop":
                    receiveDrop();
                    break;
                case "ping2":
                    receivePing(item);
                    break;
                case "control":
                    receiveControl(item);
                    break;
                case "play":
                    receivePlay(item);
                    break;
                case "ack":
                    receiveAck(item);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ping interval handed to the base socket: 10,000 ms, that is 10 seconds.
     */
    @Override
    protected int getWsPingInterval() {
        return 10_000;
    }

    /**
     * An ack whose data.ssid starts with "play_" marks play as successful. PLAY_SUCCESS is
     * reported only for the first such ack, because later ones find isPlaySuccess already true. An
     * ack without "from" throws and is ignored.
     */
    private void receiveAck(JSONObject item) {
        try {
            item.getString("from");
            JSONObject data = item.optJSONObject("data");
            if (data != null) {
                String ssid = data.optString("ssid");
                if (!TextUtils.isEmpty(ssid) && ssid.startsWith("play_")) {
                    if (!actionHandler.isPlaySuccess()){
                        actionHandler.onStatusChange(JanusListener.StatusResult.PLAY_SUCCESS, actionHandler.getRequestKey());
                    }
                    actionHandler.setPlaySuccess(true);
                }
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "receive play signal error. error=" + e.toString());
        }
    }

    /**
     * Runs for every parsed item. When an "error" object is present a status is always reported:
     * code 510 gives FINISHED and any other code gives ERROR. type, code, bizCode and message are
     * added to the request map only for a non-zero code, so {"code":0} reports ERROR with the bare
     * request key.
     */
    private void receiveError(JSONObject item) {
        JSONObject error = item.optJSONObject("error");
        if (error == null) {
            return;
        }

        int errorCode = error.optInt("code");
        int bizCode = error.optInt("bizCode");
        HashMap<String, Object> hashMap = actionHandler.getRequestKey();
        if (errorCode != 0) {
            String signalType = item.optString("type");
            hashMap.put("type", signalType);
            hashMap.put("code", errorCode);
            hashMap.put("bizCode", bizCode);
            hashMap.put("data", item.optString("message"));
        }
        if (errorCode == 510) {
            actionHandler.onStatusChange(JanusListener.StatusResult.FINISHED, hashMap);
        } else {
            actionHandler.onStatusChange(JanusListener.StatusResult.ERROR, hashMap);
        }

    }

    /**
     * Starts the session by marking init as received and cancelling any pending drop timeout.
     * After handling the camera it sends open, creates the "janus" publishing connection, sends
     * the media state, then sends rtcInit and connect for "janus", before any subscription is
     * made. Without data, only the flag and the cancel take effect.
     */
    private void receiveInit(JSONObject item) {
        receivedInit = true;
        handler.removeMessages(3);
        JSONObject data = item.optJSONObject("data");
        if (data == null) {
            LogUtils.w(TAG, "receive init signal. but data is null!!!");
            return;
        }

        JSONArray people = data.optJSONArray("people");

        actionHandler.handleCameraAction();

        String fromUserName = callExtra.getCurrentImUserName();
        actionHandler.getSignalManager().sendOpen(fromUserName, "", true, true);
        AVCallLog.i("收到init信令先创建发布PeerConnection: " + "janus");
        actionHandler.createPeerConnection("janus");
        actionHandler.sendAndSetMediaState(false, false);
        actionHandler.getSignalManager().sendRtcInit(fromUserName, "janus");
        actionHandler.getSignalManager().sendConnect(fromUserName, "janus");

        // Subscriptions are created only when people lists exactly two users. Each user other than
        // the current one who has no connection yet gets one, plus rtcInit, connect and a status
        // check 3000 ms later. Removing any pending CHECK_STATUS first leaves only the latest
        // peer's check queued.
        if (people != null && people.length() == 2) {
            for (int index = 0; index < people.length(); index++) {
                JSONObject people1 = people.optJSONObject(index);
                String peopleUserName = people1.optString("userName");
                if (!TextUtils.isEmpty(peopleUserName) && !TextUtils.equals(peopleUserName, fromUserName) && actionHandler.getConnection(peopleUserName) == null) {
                    AVCallLog.i("收到init信令,创建订阅连接: " + peopleUserName);
                    actionHandler.createPeerConnection(peopleUserName);
                    actionHandler.getSignalManager().sendRtcInit(fromUserName, peopleUserName);
                    actionHandler.getSignalManager().sendConnect(fromUserName, peopleUserName);
                    handler.removeMessages(2);
                    Message obtainMsg = handler.obtainMessage();
                    obtainMsg.what = 2;
                    obtainMsg.obj = peopleUserName;
                    handler.sendMessageDelayed(obtainMsg, CHECK_STATUS_TIME);
                }
            }
        }


    }

    /**
     * Forwards a peer's audio and video track flags as STREAM_STATE, keyed by the sender, as the
     * strings received. A missing from or data drops the signal through the catch.
     */
    private void receiveControl(JSONObject msg) {
        try {
            String from = msg.getString("from");
            JSONObject data = msg.getJSONObject("data");
            String audioTrackFlag = data.optString("audioTrackFlag");
            String videoTrackFlag = data.optString("videoTrackFlag");
            HashMap<String, Object> hashMap = actionHandler.getRequestKey();
            hashMap.put("userName", from);
            hashMap.put("audio_state", audioTrackFlag);
            hashMap.put("video_state", videoTrackFlag);
            actionHandler.onStatusChange(JanusListener.StatusResult.STREAM_STATE, hashMap);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.toString());
        }

    }

    /**
     * A new peer (not the current user, no connection yet) gets a subscribing connection, rtcInit,
     * connect and a delayed status check, as in receiveInit. For a peer that already has a
     * connection, only connect is resent and rtcInitReconnect is set. WEBRTC_INITIALIZED is
     * reported after the try, so it fires even when from is missing.
     */
    private void receiveRtcInit(JSONObject item) {
        try {
            // Cancels the pending drop timeout, as init and play also do.
            handler.removeMessages(3);
            String from = item.getString("from");
            if (callExtra != null && !TextUtils.equals(from, callExtra.getCurrentImUserName()) && actionHandler.getConnection(from) == null) {
                AVCallLog.i("收到RtcInit信令， 创建订阅连接：" + from);
                actionHandler.createPeerConnection(from);
                actionHandler.getSignalManager().sendRtcInit(callExtra.getCurrentImUserName(), from);
                actionHandler.getSignalManager().sendConnect(callExtra.getCurrentImUserName(), from);
                handler.removeMessages(2);
                Message obtainMsg = handler.obtainMessage();
                obtainMsg.what = 2;
                obtainMsg.obj = from;
                handler.sendMessageDelayed(obtainMsg, CHECK_STATUS_TIME);
            } else if (actionHandler.getConnection(from) != null && callExtra != null) {
                rtcInitReconnect = true;
                actionHandler.getSignalManager().sendConnect(callExtra.getCurrentImUserName(), from);

            }

        } catch (JSONException e) {
            LogUtils.e(TAG, "receive rtcInit signal error. error=" + e.toString());
        }


        actionHandler.onStatusChange(JanusListener.StatusResult.WEBRTC_INITIALIZED, actionHandler.getRequestKey());
    }

    /**
     * Sends play at most once: only for a non-host while hasPlay is set and no rtcInit reconnect
     * has happened, and hasPlay is then cleared. The version test is a substring match on
     * "1.0,2.0", so "1.0" and "2.0" pass while "2.1" does not. JOINED is reported after the try,
     * also when parsing fails.
     */
    private void receiveJoin(JSONObject item) {
        try {
            JSONObject data = item.getJSONObject("data");
            if (data == null) {
                LogUtils.w(TAG, "receive join signal. data is null !!!");
                return;
            }

            if (!callExtra.isHost() && actionHandler.isHasPlay() && !rtcInitReconnect) {
                if ("1.0,2.0".contains(actionHandler.getSignalVersion())) {
                    actionHandler.getSignalManager().sendPlay(callExtra.getBizType(),
                            callExtra.getKey(), callExtra.getCurrentImUserName(), "", actionHandler.getAnswerType());
                    actionHandler.setHasPlay(false);
                    // For version 1.0 with a start time of 0, PLAY_SUCCESS is reported right after
                    // play is sent; receiveAck is the other place that reports it.
                    if (TextUtils.equals(actionHandler.getSignalVersion(), "1.0") && actionHandler.getStartTime() == 0) {
                        actionHandler.onStatusChange(JanusListener.StatusResult.PLAY_SUCCESS, actionHandler.getRequestKey());
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "receive join signal error. error=" + e.toString());
        }

        actionHandler.onStatusChange(JanusListener.StatusResult.JOINED, actionHandler.getRequestKey());
    }

    /**
     * Handles the answered case. The ack goes out before the receivedPlay guard, so for versions
     * outside "1.0,2.0" every play is acknowledged. The media state, the saved play record and
     * ANSERED happen only for the first play. answerType is 0 when data is absent.
     */
    private void receivePlay(JSONObject item) {
        try {
            handler.removeMessages(3);
            String from = item.getString("from");
            JSONObject data = item.optJSONObject("data");
            int answerType = data != null ? data.optInt("answerType") : 0;

            String fromUserName = callExtra.getCurrentImUserName();
            if (!"1.0,2.0".contains(actionHandler.getSignalVersion())) {
                actionHandler.getSignalManager().sendAck(fromUserName, from);
            }
            if (receivedPlay) return;
            receivedPlay = true;
            actionHandler.sendMicrAndCameraState();
            String type = callExtra.getBizType();
            String key = callExtra.getKey();
            UserRouteService serv = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
            serv.saveRecvPlaySignalBean(type, key);
            HashMap<String, Object> requestKey = actionHandler.getRequestKey();
            requestKey.put("answerType", answerType);
            AVCallLog.i("收到Play信令，已接听");
            actionHandler.onStatusChange(JanusListener.StatusResult.ANSERED, requestKey);
        } catch (JSONException e) {
            LogUtils.e(TAG, "receive play signal error. error=" + e.toString());
        }

    }

    /**
     * Reports the drop, then arms DROP_FINISH for 10,000 ms. Init, rtcInit or play cancel it;
     * otherwise it reports FRIEND_OFFLINE if the remote connection has not connected.
     */
    private void receiveDrop() {
        HashMap<String, Object> hashMap = actionHandler.getRequestKey();
        hashMap.put("from", "friend");
        actionHandler.onStatusChange(JanusListener.StatusResult.OTHER_SIGNAL_POOL, hashMap);
        handler.sendEmptyMessageDelayed(3, 10000);
    }

    /**
     * The leave is recorded through the user service before the code is validated, so empty or
     * non-numeric codes are still saved; after that only code 1409 raises FRIEND_OFFLINE.
     */
    private void receiveLeave(JSONObject item) {
        try {
            item.getString("from");
            JSONObject data = item.getJSONObject("data");
            if (data == null) {
                LogUtils.w(TAG, "receive leave signal. data is null !!!");
                return;
            }

            String code = data.optString("code");
            String bizType = callExtra.getBizType();
            String bizKey = callExtra.getKey();
            UserRouteService service = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
            service.saveRecvLeaveSignalBean(bizType, bizKey, code);
            if (TextUtils.isEmpty(code)) {
                LogUtils.w(TAG, "receive leave signal,but code is empty!");
                return;
            }
            if (!StringUtils.isNumeric(code)) {
                LogUtils.w(TAG, "receive leave signal,but code is not numeric!");
                return;
            }
            int leaveCode = Integer.parseInt(code);
            AVCallLog.i("收到Leave信令，code=" + code);
            if (leaveCode == 1409) {
                actionHandler.onStatusChange(JanusListener.StatusResult.FRIEND_OFFLINE, actionHandler.getRequestKey());
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "receive leave signal error. error=" + e.toString());
        }

    }

    /**
     * Cancels the ping loop and ends the call with FINISHED.
     */
    private void receiveClose() {
        handler.removeMessages(1);
        AVCallLog.i("收到close信令，结束通话");
        actionHandler.onStatusChange(JanusListener.StatusResult.FINISHED, actionHandler.getRequestKey());
    }

    /**
     * Builds an IceCandidate from data.candidate and adds it to the sender's connection. A
     * transaction that differs from the one stored by receiveConnect is only logged, and the
     * candidate is still applied. sdpMLineIndex falls back to 0 when absent.
     */
    private void receiveCandidate(JSONObject item) {

        try {
            String from = item.getString("from");
            JSONObject data = item.getJSONObject("data");
            if (data == null) {
                LogUtils.w(TAG, "receive candidate signal. data is null !!!");
                return;
            }

            String transaction = data.optString("transaction");

            String oldTransaction = actionHandler.getTransactionManager().getTransaction(from);
            if (oldTransaction == null || !oldTransaction.equals(transaction)) {
                LogUtils.w(TAG, "oldTrans is null or transaction is equals oldTrans !!!");
            }

            JSONObject candidate = data.getJSONObject("candidate");
            if (candidate == null) {
                LogUtils.w(TAG, "receive candidate signal. candidate is null !!!");
                return;
            }

            String sdpMid = candidate.optString("sdpMid");
            int sdpMLineIndex = candidate.optInt("sdpMLineIndex");
            String candidateSdp = candidate.optString("candidate");
            IceCandidate iceCandidate = new IceCandidate(sdpMid, sdpMLineIndex, candidateSdp);

            PeerConnectionManager peerConnectionManager = actionHandler.getConnection(from);
            if (peerConnectionManager == null) {
                LogUtils.w(TAG, "receive candidate signal. peerConnectionManager is null !!!");
                return;
            }

            peerConnectionManager.addIceCandidate(iceCandidate);
        } catch (JSONException e) {
            LogUtils.e(TAG, "receive candidate signal error. error=" + e.toString());
        }

    }

    /**
     * Applies the sender's SDP answer as the remote description of its connection; success or
     * failure is only logged.
     */
    private void receiveAnswer(JSONObject item) {
        try {
            final String from = item.getString("from");
            JSONObject data = item.getJSONObject("data");
            if (data == null) {
                LogUtils.w(TAG, "receive answer signal. data is null !!!");
                return;
            }
            LogUtils.i(TAG, "receive answer signal---set remote description");
            // Unlike offer and candidate, transaction is read with getString here, so an answer
            // without it throws and is dropped in the catch.
            String transaction = data.getString("transaction");
            String oldTransaction = actionHandler.getTransactionManager().getTransaction(from);
            if (oldTransaction == null || !oldTransaction.equals(transaction)) {
                LogUtils.w(TAG, "oldTrans is null or transaction is equals oldTrans !!!");
            }
            JSONObject answer = data.getJSONObject("answer");
            if (answer == null) {
                LogUtils.w(TAG, "receive answer signal. answer is null !!!");
                return;
            }

            String type = answer.getString("type");
            String sdp = answer.getString("sdp");
            final PeerConnectionManager peerConnectionManager = actionHandler.getConnection(from);
            if (peerConnectionManager == null) {
                LogUtils.w(TAG, "receive answer signal. peerConnectionManager is null !!!");
                return;
            }
            // fromCanonicalForm maps the lowercase SDP type string, such as "answer", to the
            // WebRTC enum.
            peerConnectionManager.setRemoteDescription(new SessionDescription(
                    SessionDescription.Type.fromCanonicalForm(type), sdp), new ICallback<String>() {
                @Override
                public void onSuccess(int code, String msg, String data) {
                    LogUtils.i(TAG, "receive answer signal. setRemoteDescription ok. code=" + code);
                }

                @Override
                public void onError(int errCode, String errMessage) {
                    LogUtils.e(TAG, "receive answer signal. setRemoteDescription error. errCode=" + errCode + ". errMessage=" + errMessage);
                }
            });

        } catch (JSONException e) {
            LogUtils.e(TAG, "receive answer signal error. error=" + e.toString());
        }
    }


    /**
     * Sets a peer's offer SDP as the remote description of its connection. An answer for the
     * sender is created only once that succeeds, because the answer needs the remote offer in
     * place. On failure the error is only logged and no answer is made.
     */
    private void receiveOffer(JSONObject item) {
        try {
            final String from = item.getString("from");
            JSONObject data = item.getJSONObject("data");
            if (data == null) {
                LogUtils.w(TAG, "receive offer signal. data is null !!!");
                return;
            }

            String transaction = data.optString("transaction");

            String oldTransaction = actionHandler.getTransactionManager().getTransaction(from);
            if (oldTransaction == null || !oldTransaction.equals(transaction)) {
                LogUtils.w(TAG, "oldTrans is null or transaction is equals oldTrans !!!");
            }

            JSONObject offer = data.getJSONObject("offer");
            if (offer == null) {
                LogUtils.w(TAG, "receive offer signal. offer is null !!!");
                return;
            }

            String type = offer.getString("type");
            String sdp = offer.getString("sdp");

            final PeerConnectionManager peerConnectionManager = actionHandler.getConnection(from);
            if (peerConnectionManager == null) {
                LogUtils.w(TAG, "receive offer signal. peerConnectionManager is null !!!");
                return;
            }
            peerConnectionManager.setRemoteDescription(new SessionDescription(
                    SessionDescription.Type.fromCanonicalForm(type), sdp), new ICallback<String>() {
                @Override
                public void onSuccess(int code, String msg, String data) {
                    LogUtils.i(TAG, "receive offer signal. setRemoteDescription ok. code=" + code);
                    peerConnectionManager.createAnswer(from);
                }

                @Override
                public void onError(int errCode, String errMessage) {
                    LogUtils.e(TAG, "receive offer signal. setRemoteDescription ok. errCode=" + errCode + ", errMessage" + errMessage);
                }
            });


        } catch (JSONException e) {
            LogUtils.e(TAG, "receive offer signal error. error=" + e.toString());
        }
    }

    /**
     * Stores the transaction per sender; the offer, answer and candidate handlers later compare
     * against it. Then, when this user is the named offerer, it creates an offer toward the
     * sender. data is read with optJSONObject, so a signal without data returns early without
     * storing anything.
     */
    private void receiveConnect(JSONObject item) {
        try {
            String from = item.getString("from");
            JSONObject data = item.optJSONObject("data");
            if (data == null) {
                LogUtils.w(TAG, "receive connect signal. data is null !!!");
                return;
            }

            String transaction = data.optString("transaction");
            actionHandler.getTransactionManager().putTransaction(from, transaction);

            String offerName = data.optString("offerName");

            // only the side named as offerer (or any side when unspecified) creates the offer
            if (TextUtils.isEmpty(offerName) || offerName.equals(callExtra.getCurrentImUserName())) {
                PeerConnectionManager peerConnectionManager = actionHandler.getConnection(from);
                if (peerConnectionManager == null) {
                    LogUtils.w(TAG, "receive connect signal. peerConnectionManager is null !!!");
                    return;
                }

                peerConnectionManager.createOffer(from);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "receive connect signal error. error=" + e.toString());
        }
    }

    /**
     * Clears every pending handler message after closing the socket, so no ping, drop or status
     * timer fires on a disposed manager.
     */
    @Override
    public void dispose() {
        super.dispose();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Handler message codes. receiveInit, receiveRtcInit, receiveDrop and receiveClose use the
     * same values as the literals 1, 2 and 3.
     */
    private static final int SELF_RULE = 1;
    private static final int DROP_FINISH = 3;
    private static final int CHECK_STATUS = 2;
    /**
     * Both delays are in milliseconds.
     */
    private static final int SELF_RULE_DELAY_TIME = 3000;
    private static final int CHECK_STATUS_TIME = 3000;
    // Main-thread timers: ping loop, friend-offline check after drop, and peer connection status check with backoff
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // Sends a ping and re-posts itself every 3000 ms. The loop stops once the handler
                // is closed, because it returns before re-posting, and also when receiveClose
                // removes the message.
                case SELF_RULE:
                    if (actionHandler == null) return;

                    if (actionHandler.isClosed()) return;
                    if (actionHandler.getSignalManager() != null)
                        actionHandler.getSignalManager().sendPing(callExtra.getCurrentImUserName());
                    handler.sendEmptyMessageDelayed(SELF_RULE, SELF_RULE_DELAY_TIME);
                    break;
                // Fires 10 s after a drop unless cancelled. The call is ended as offline only when
                // a remote connection exists and has not connected.
                case DROP_FINISH:
                    if (actionHandler != null && actionHandler.getRemotePeerConnection() != null && !actionHandler.getRemotePeerConnection().getConnectedSuccess()) {
                        actionHandler.onStatusChange(JanusListener.StatusResult.FRIEND_OFFLINE, actionHandler.getRequestKey());
                        actionHandler.clear();
                    }

                    break;
                // Backoff: each failed check calls reconnect for that peer and re-posts with
                // reconnectTimes × 9000 ms, capped at 36,000 ms, so the delays run 9, 18, 27 and
                // then 36 s for every later try. A missing connection ends the chain without
                // resetting the counter.
                case CHECK_STATUS:
                    String fromName = (String) msg.obj;
                    if (actionHandler == null || callExtra == null) {
                        return;
                    }
                    PeerConnectionManager connection = actionHandler.getConnection(fromName);
                    if (connection != null && !connection.getConnectedSuccess()) {
                        LogUtils.i(TAG, "PeerConnection CHECK_STATUS reconnectTo " + fromName);
                        actionHandler.reconnect(fromName);
                        Message obtainMsg = handler.obtainMessage();
                        obtainMsg.what = CHECK_STATUS;
                        obtainMsg.obj = fromName;
                        reconnectTimes++;
                        int delayTime = reconnectTimes * 3 * CHECK_STATUS_TIME;
                        if (delayTime > CHECK_STATUS_TIME * 3 * 4) delayTime = CHECK_STATUS_TIME * 3 * 4;

                        handler.sendMessageDelayed(obtainMsg, delayTime);
                    } else if (connection != null && connection.getConnectedSuccess()) {
                        reconnectTimes = 0;
                    }
                    break;
            }
        }
    };
}
