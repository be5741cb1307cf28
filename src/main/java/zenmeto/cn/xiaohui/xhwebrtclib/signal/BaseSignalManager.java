/*
 * Builds WebRTC signaling messages as JSON objects and hands them to a subclass's send for
 * delivery. getSignalJSONObject creates the common envelope with bizType, version, message type
 * and the from and to numbers. Each send method then adds its payload under "data" before calling
 * send. A JSONException is logged and the message is dropped without telling the caller.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.signal;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.xhwebrtclib.IDispose;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Subclasses supply the transport through send; the bizType given at construction is stamped on
 * every outgoing message.
 */
public abstract class BaseSignalManager implements IDispose {
    private static final String TAG = "VideoCall>>BaseSignalManager";
    /**
     * May be null, in which case the bizType key is left out of every message.
     */
    private String bizType;

    public BaseSignalManager(String bizType) {
        this.bizType = bizType;
    }

    /**
     * Receives a finished message; the subclass transmits it and reports success as a boolean.
     */
    protected abstract boolean send(final JSONObject message);

    /**
     * Empty here, so subclasses that hold nothing to release need not override it.
     */
    @Override
    public void dispose() {

    }

    /**
     * e.g. type "offer", from "1001", to "1002" gives
     * {"bizType":…,"ver":"2.1","type":"offer","from":"1001","to":"1002"}; a null from or to leaves
     * that key out, since org.json removes a key when put with null.
     */
    public JSONObject getSignalJSONObject(String type, String from, String to) throws JSONException {
        JSONObject json = new JSONObject();
        if (bizType != null) {
            json.put("bizType", bizType);//业务类型
        }
        json.put("ver", "2.1");//信令版本
        json.put("type", type);//动作类型
        json.put("from", from);//主叫号码
        json.put("to", to);//被叫号码

        return json;
    }
    /**
     * Sends a local answer as data {"answer":{"type":"answer","sdp":…},"transaction":…}; the type
     * text comes from canonicalForm, the lowercase SDP type name.
     */
    public void sendAnswer(String from, String to, SessionDescription sessionDescription, String transaction) {
        JSONObject json;
        JSONObject answer;
        JSONObject body;
        try {
            json = getSignalJSONObject(BaseSignals.SIGNAL_ANSWER, from, to);

            answer = new JSONObject();
            answer.put("type", sessionDescription.type.canonicalForm());
            answer.put(BaseSignals.KEY_SIGNAL_SDP, sessionDescription.description);

            body = new JSONObject();
            body.put("answer", answer);
            body.put("transaction", transaction);

            json.put("data", body);
            send(json);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.toString());
        }
    }
    /**
     * Same layout as sendAnswer, with the description nested under "offer" instead.
     */
    public void sendOffer(String from, String to, SessionDescription sessionDescription, String transaction) {
        JSONObject json;
        JSONObject offer;
        JSONObject body;
        try {
            json = getSignalJSONObject(BaseSignals.SIGNAL_OFFER, from, to);

            offer = new JSONObject();
            offer.put("type", sessionDescription.type.canonicalForm());
            offer.put(BaseSignals.KEY_SIGNAL_SDP, sessionDescription.description);

            body = new JSONObject();
            body.put("offer", offer);
            body.put("transaction", transaction);

            json.put("data", body);
            send(json);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.toString());
        }
    }
    /**
     * rtcInit and connect messages carry only the envelope and no data object.
     */
    public void sendRtcInit(String from, String to) {
        JSONObject json;
        try {
            json = getSignalJSONObject(BaseSignals.SIGNAL_RTCINIT, from, to);
            send(json);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.toString());
        }
    }
    public void sendConnect(String from, String to) {
        JSONObject json;
        try {
            json = getSignalJSONObject(BaseSignals.SIGNAL_CONNECT, from, to);
            send(json);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.toString());
        }
    }
    /**
     * The two flags go out as JSON booleans, unlike sendControl, whose flags are strings passed
     * through unchanged.
     */
    public void sendOpen(String from, String to,boolean isAudioEnable, boolean isVideoEnable) {
        JSONObject json;
        JSONObject data;
        try {
            json = getSignalJSONObject(BaseSignals.SIGNAL_OPEN, from, to);

            data = new JSONObject();
            data.put("audioInputOpen", isAudioEnable);//是否要开启音频输入
            data.put("videoInputOpen", isVideoEnable);//是否要开启视频输入

            json.put("data", data);
            send(json);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.toString());
        }
    }
    public void sendControl(String from, String to,String audioTrackFlag,String videoTrackFlag) {
        JSONObject json;
        JSONObject data;
        try {
            json = getSignalJSONObject(BaseSignals.SIGNAL_CONTROL, from, to);

            data = new JSONObject();
            data.put("audioTrackFlag", audioTrackFlag);
            data.put("videoTrackFlag", videoTrackFlag);

            json.put("data", data);
            send(json);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.toString());
        }
    }
    public void sendIceCandidate(String from, String to, IceCandidate icdCandidate, String transaction) {
        // With a null transaction nothing is sent at all, so such candidates are discarded rather
        // than queued.
        if (transaction == null) {
            return;
        }
        JSONObject json;
        JSONObject body;
        try {
            json = getSignalJSONObject(BaseSignals.SIGNAL_CANDIDATE, from, to);

            body = new JSONObject();
            body.put("candidate", getCandidate(icdCandidate));
            body.put("transaction", transaction);

            json.put("data", body);
            send(json);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.toString());
        }
    }
    /**
     * Maps an IceCandidate to the fields candidate, sdpMid, sdpMLineIndex and serverUrl; a null
     * candidate yields null, which makes the put in sendIceCandidate drop the "candidate" key.
     */
    protected JSONObject getCandidate(IceCandidate icdCandidate) throws JSONException {
        JSONObject result = null;
        if (icdCandidate != null) {
            result = new JSONObject();
            result.put("candidate", icdCandidate.sdp);
            result.put("sdpMid", icdCandidate.sdpMid);
            result.put("sdpMLineIndex", icdCandidate.sdpMLineIndex);
            result.put("serverUrl", icdCandidate.serverUrl);
        }

        return result;
    }
}
