/*
 * Builds JSON signalling messages for WebRTC peer setup and meeting control, and hands each one to
 * the owning MeetingServiceImpl, which sends it over its WebSocket. Every message carries "type",
 * "from" (the local user name from the service) and "to", and any payload is nested under "data".
 * send logs the message and returns whether the service accepted it. Peer connections and per-peer
 * transaction ids are looked up from the service, so offer, answer and candidate messages depend
 * on state the service keeps for each remote user. A JSONException while building a message is
 * logged, and that message is not sent.
 */
package zenmeto.cn.xiaohui.videomeeting.base.impl;

import android.content.Context;

import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IDispose;
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * 信令
 */
public class SignalImpl implements IDispose {

    /**
     * Public log tag; NetworkManager logs under the same string, so output from both classes can
     * be filtered together.
     */
    public static final String TAG = "xhmeeting";

    /**
     * Supplies the user name, peer connections and transaction ids, and owns the WebSocket that
     * every message goes through.
     */
    private MeetingServiceImpl service;
    private Context context;

    /**
     * service must be non-null, since its context is read here at construction.
     */
    public SignalImpl(MeetingServiceImpl service) {
        this.service = service;
        this.context = this.service.getContext();
    }

    @Override
    public void dispose() {

    }

    /**
     * Logs the message under its "type", then passes the serialized JSON to the service as one
     * string. The result is whatever sendToWebSocket reports; the void senders below discard it.
     */
    public boolean send(JSONObject jo) {
        MeetingLog.printMessageToLog(jo.optString("type"), jo, true);
        return service.sendToWebSocket(jo.toString());
    }


    /**
     * 发送rtcInit信令
     */
    public void sendRtcInit(String to) {
        // Produces {"type":"rtcInit","from":<user>,"to":to} with no data object. rtcInit2 and
        // connect below differ only in type.
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "rtcInit");
            jo.put("from", service.getUserName());
            jo.put("to", to);
            send(jo);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }

    /**
     * 发送rtcInit2信令
     */
    public void sendRtcInit2(String to) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "rtcInit2");
            jo.put("from", service.getUserName());
            jo.put("to", to);
            send(jo);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }

    /**
     * 发送connect信令
     */
    public void sendConnect(String to) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "connect");
            jo.put("from", service.getUserName());
            jo.put("to", to);
            send(jo);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }

    /**
     * 创建offer
     */
    public void createOffer(String to) {
        // Only the member peer connection for this user is used; desktop-share connections are
        // looked up separately with getDesktopPeerConnection.
        PeerConnectionWrapper peerConnectionWrapper = service.getMemberPeerConnection(to);
        // With no connection for this user, no offer is made and the only trace is a log line, so
        // the caller gets no sign that nothing was created.
        if (peerConnectionWrapper == null) {
            MeetingLog.d(TAG, "peerConnection == null; to=" + to);
            return;
        }
        // Offer creation is delegated to the wrapper; sendOffer below is the method in this class
        // that serializes a finished offer.
        peerConnectionWrapper.createOffer(to);
    }

    /**
     * 发送offer信令
     */
    public void sendOffer(String to, SessionDescription sessionDescription) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "offer");
            jo.put("from", service.getUserName());
            jo.put("to", to);
            // The SDP is nested twice: data.offer holds {"type","sdp"}, where type is the
            // canonical form such as "offer", and data.transaction tags the message for this peer.
            JSONObject joSdp = new JSONObject();
            joSdp.put("type", sessionDescription.type.canonicalForm());
            joSdp.put("sdp", sessionDescription.description);
            JSONObject joData = new JSONObject();
            joData.put("offer", joSdp);
            // getTransaction may return null for this peer. org.json removes a key that is put
            // with a null value, so the message then goes out without "transaction".
            String transaction = service.getTransaction(to);
            joData.put("transaction", transaction);
            jo.put("data", joData);
            send(jo);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }

    /**
     * 发送answer信令
     */
    public void sendAnswer(String to, SessionDescription sessionDescription) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "answer");
            jo.put("from", service.getUserName());
            jo.put("to", to);
            JSONObject joSdp = new JSONObject();
            joSdp.put("type", sessionDescription.type.canonicalForm());
            joSdp.put("sdp", sessionDescription.description);
            JSONObject joData = new JSONObject();
            // Same layout as sendOffer, with the description under data.answer.
            joData.put("answer", joSdp);
            String transaction = service.getTransaction(to);
            joData.put("transaction", transaction);
            jo.put("data", joData);
            send(jo);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }

    /**
     * 发送“远程桌面分享本地”answer
     */
    public void sendDesktopLocalAnswer(String to, SessionDescription sessionDescription) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "desktopLocalAnswer");
            jo.put("from", service.getUserName());
            jo.put("to", to);
            JSONObject joSdp = new JSONObject();
            joSdp.put("type", sessionDescription.type.canonicalForm());
            joSdp.put("sdp", sessionDescription.description);
            JSONObject joData = new JSONObject();
            // Unlike sendAnswer, the desktop-share answer carries no transaction id, only
            // data.answer.
            joData.put("answer", joSdp);
            jo.put("data", joData);
            send(jo);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }

    /**
     * 发送“远程桌面分享本地掉链”
     */
    public void sendDesktopLocalLost(String to) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "desktopLocalLost");
            jo.put("from", service.getUserName());
            jo.put("to", to);
            JSONObject joData = new JSONObject();
            // data.offerName repeats the recipient name, so the payload names the same user as
            // "to".
            joData.put("offerName", to);
            jo.put("data", joData);
            send(jo);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }

    /**
     * 发送candidate信令
     * @param to            toName
     * @param icdCandidate  icdCandidate
     */
    public void sendIceCandidate(String to, IceCandidate icdCandidate) {
        // Both lookups happen before any check. The candidate is dropped without any log when the
        // peer has no member connection or no transaction id.
        PeerConnectionWrapper peerConnectionWrapper = service.getMemberPeerConnection(to);
        String transaction = service.getTransaction(to);
        if (peerConnectionWrapper == null) {
            return;
        }
        if (transaction == null) {
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "candidate");
            jo.put("from", service.getUserName());
            jo.put("to", to);
            JSONObject joSdp = null;
            // A null candidate leaves joSdp null. Because org.json removes a key put with null,
            // data then holds only "transaction".
            if (icdCandidate != null) {
                joSdp = new JSONObject();
                // The keys mirror the IceCandidate fields, with its sdp sent under "candidate".
                joSdp.put("candidate", icdCandidate.sdp);
                joSdp.put("sdpMid", icdCandidate.sdpMid);
                joSdp.put("sdpMLineIndex", icdCandidate.sdpMLineIndex);
                joSdp.put("serverUrl", icdCandidate.serverUrl);
            }
            JSONObject joData = new JSONObject();
            joData.put("candidate", joSdp);
            joData.put("transaction", transaction);
            jo.put("data", joData);
            send(jo);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }

    }

    /**
     * 发送“远程桌面分享本地”candidate信令
     * @param to            toName
     * @param icdCandidate  icdCandidate
     */
    public void sendDesktopLocalCandidate(String to, IceCandidate icdCandidate) {
        // Needs only a desktop peer connection for the user. Unlike sendIceCandidate, no
        // transaction id is looked up or sent.
        PeerConnectionWrapper peerConnectionWrapper = service.getDesktopPeerConnection(to);
        if (peerConnectionWrapper == null) {
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "desktopLocalCandidate");
            jo.put("from", service.getUserName());
            jo.put("to", to);
            JSONObject joSdp = null;
            // Null handling matches sendIceCandidate, but because there is no transaction field, a
            // null candidate yields an empty data object.
            if (icdCandidate != null) {
                joSdp = new JSONObject();
                joSdp.put("candidate", icdCandidate.sdp);
                joSdp.put("sdpMid", icdCandidate.sdpMid);
                joSdp.put("sdpMLineIndex", icdCandidate.sdpMLineIndex);
                joSdp.put("serverUrl", icdCandidate.serverUrl);
            }
            JSONObject joData = new JSONObject();
            joData.put("candidate", joSdp);
            jo.put("data", joData);
            send(jo);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }

    /**
     * 音频流开关状态，视频流开关状态
     */
    public void sendOpen(String to, boolean audioInputOpen, boolean videoInputOpen) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "open");
            jo.put("from", service.getUserName());
            jo.put("to", to);

            // Reports the two booleans exactly as passed; nothing here reads the local capture
            // state.
            JSONObject joData = new JSONObject();
            joData.put("audioInputOpen", audioInputOpen);
            joData.put("videoInputOpen", videoInputOpen);

            jo.put("data", joData);
            send(jo);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }

    /**
     * 发送reconnect信令
     */
    public void sendReconnect(String from, String flip) {
        // The parameter named from is the recipient: it becomes "to", and the peer connection for
        // that user is looked up below.
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "reconnect");
            jo.put("from", service.getUserName());
            jo.put("to", from);
            // "flip" is forwarded unchanged at the top level, beside rtcMeOffer rather than inside
            // data.
            jo.put("flip", flip);
            PeerConnectionWrapper peerConnectionWrapper = service.getMemberPeerConnection(from);
            // Defaults to false when no member connection exists for that user, so the field is
            // always present.
            boolean rtcMeOffer = false;
            if (peerConnectionWrapper != null) {
                rtcMeOffer = peerConnectionWrapper.getRtcMeOffer();
            }
            jo.put("rtcMeOffer", rtcMeOffer);

            // Unlike sendOpen, both flags are fixed at true here, whatever the caller's current
            // audio and video state.
            JSONObject joData = new JSONObject();
            joData.put("audioInputOpen", true);
            joData.put("videoInputOpen", true);

            jo.put("data", joData);
            send(jo);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }

    /**
     * Only forwards to sendControl with the same arguments; nothing else happens in this method.
     */
    public void sendControlSignalAndUpdateMeetingState(String to, String audioTrackFlag, String videoTrackFlag){
        sendControl(to, audioTrackFlag, videoTrackFlag);
    }

    /**
     * 发送音视频流状态的信令--control
     */
    public void sendControl(String to, String audioTrackFlag, String videoTrackFlag) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "control");
            jo.put("from", service.getUserName());
            jo.put("to", to);

            // The flags are strings passed through as given; this class defines no set of allowed
            // values.
            JSONObject joData = new JSONObject();
            joData.put("audioTrackFlag", audioTrackFlag);
            joData.put("videoTrackFlag", videoTrackFlag);
            jo.put("data", joData);
            send(jo);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }

    /**
     * 重新发送control 的 signal
     */
    public boolean sendRecontrol(String to, String audioTrackFlag, String videoTrackFlag) {
        // Same payload as sendControl under type "recontrol", but it returns the send result. It
        // returns false when building the JSON fails or when the service does not accept the
        // message.
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "recontrol");
            jo.put("from", service.getUserName());
            jo.put("to", to);

            JSONObject joData = new JSONObject();
            joData.put("audioTrackFlag", audioTrackFlag);
            joData.put("videoTrackFlag", videoTrackFlag);
            jo.put("data", joData);
            return send(jo);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * 发送播放进度同步信令--videoEvent
     */
    public boolean sendVideoProgress(String targetId, String selfId, int action, boolean playState, double currentTime) {
        // The sender appears twice: "from" is the service's user name, and data.id is the
        // caller-supplied selfId.
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "videoEvent");
            jo.put("from", service.getUserName());
            jo.put("to", targetId);

            JSONObject joData = new JSONObject();
            joData.put("id", selfId);
            // action is an int code passed through unchanged, and playbackRate is always reported
            // as 1.0.
            joData.put("action", action);
            joData.put("playState", playState);
            joData.put("currentTime", currentTime);
            joData.put("playbackRate", 1.0d);

            jo.put("data", joData);
            return send(jo);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
            return false;
        }

    }

    /**
     * 发送桌面分享权限
     */
    public boolean sendDesktopGrantPrivilege(String to, String selfId, boolean isHost) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "desktopGrantPrivilege");
            jo.put("from", service.getUserName());
            jo.put("to", to);

            JSONObject joData = new JSONObject();
            joData.put("id", selfId);
            joData.put("host", isHost);
            // Each grant gets a freshly generated id. sendDesktopGrantPrivilegeResult takes a
            // messageId parameter, so a result can carry the id generated here.
            String messageId = createMessageId(selfId);
            joData.put("messageId", messageId);
            jo.put("data", joData);
            return send(jo);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
            return false;
        }
    }

    /**
     * 发送桌面分享权限结果
     */
    public boolean sendDesktopGrantPrivilegeResult(String to, String selfId, String messageId, boolean success) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "desktopGrantPrivilegeResult");
            jo.put("from", service.getUserName());
            jo.put("to", to);

            JSONObject joData = new JSONObject();
            joData.put("id", selfId);
            joData.put("messageId", messageId);
            joData.put("success", success);
            jo.put("data", joData);
            return send(jo);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
            return false;
        }
    }

    /**
     * Concatenates "DESKTOP_", selfId, "_" and the current epoch milliseconds; for selfId "u7" at
     * 12345 ms it yields "DESKTOP_u7_12345". Two calls with the same selfId in the same
     * millisecond give equal ids.
     */
    private String createMessageId(String selfId){
        return "DESKTOP_" + selfId + "_" + System.currentTimeMillis();
    }

}
