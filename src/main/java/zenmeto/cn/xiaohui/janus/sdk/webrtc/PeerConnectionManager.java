/*
 * Drives a WebRTC peer connection for one remote call participant by filling in the hooks of
 * BasePeerConnectionManager. The constructor takes the media manager, the signal manager and the
 * local IM user name from an ActionHandler, so those must already be set up there. Media comes
 * from MediaManager (factory, stream and local audio and video tracks). Locally created SDP and
 * ICE candidates go out through SignalManager, tagged with the transaction that TransactionManager
 * holds for the peer. Stream, timeout and reconnect events are turned into ActionHandler status
 * changes or calls.
 */
package zenmeto.cn.xiaohui.janus.sdk.webrtc;

import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.HashMap;

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.janus.JanusListener;
import zenmeto.cn.xiaohui.janus.sdk.ActionHandler;
import zenmeto.cn.xiaohui.janus.sdk.media.MediaManager;
import zenmeto.cn.xiaohui.janus.sdk.signal.SignalManager;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.xhwebrtclib.common.transaction.TransactionManager;
import zenmeto.cn.xiaohui.xhwebrtclib.common.util.RenderUtils;
import zenmeto.cn.xiaohui.xhwebrtclib.webrtc.BasePeerConnectionManager;
import zenmeto.cn.xiaohui.xhwebrtclib.webrtc.RtcConfig;

import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

/**
 * @description PeerConnection管理
 */
public class PeerConnectionManager extends BasePeerConnectionManager {
    private static final String TAG = "VideoCall>>PeerConnectionManager";
    private MediaManager mediaManager;
    private SignalManager signalManager;
    private ActionHandler actionHandler;
    /**
     * Local user's IM name, used as the sender; getUserName() is the peer side.
     */
    private final String userId;


    public PeerConnectionManager(ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
        this.mediaManager = actionHandler.getMediaManager();
        this.signalManager = actionHandler.getSignalManager();
        userId = actionHandler.getCallExtra().getCurrentImUserName();
    }

    /**
     * 创建一个连接
     *
     * @param imUsername im用户名
     */
    public void createPeerConnection(String imUsername, RtcConfig config) {
        LogUtils.i(TAG, imUsername + " create peerConnection !!!");
        // The base method takes the config first and the name second.
        super.createPeerConnection(config, imUsername);
    }

    public void addAudioTrack() {
        // The track id ends with the peer's user name, giving each connection a distinct id.
        final String audioTrackId = "peerConnectionLocalAudioTrack_" + getUserName();
        AudioTrack audioTrack = mediaManager.createAudioTrack(audioTrackId, true);
        this.getLocalMediaStream().addTrack(audioTrack);
    }

    public void addVideoTrack() {
        final String videoTrackId = "peerConnectionLocalVideoTrack_" + getUserName();
        VideoTrack videoTrack = mediaManager.createVideoTrack(videoTrackId, true);
        this.getLocalMediaStream().addTrack(videoTrack);
    }

    /**
     * Same as close() on the base class.
     */
    public void release() {
        close();
    }

    @Override
    protected void removeStream(MediaStream stream) {
        LogUtils.i(TAG, "PeerConnection remove stream. stream=" + stream);
        // Only reports CLOSED_STREAM to the ActionHandler; the stream itself is not touched here.
        actionHandler.onStatusChange(JanusListener.StatusResult.CLOSED_STREAM, actionHandler.getRequestKey());
    }

    @Override
    protected void setAudioVideoTrackEnabled() {
        LogUtils.i(TAG, "add audioTrack and videoTrack !!!");
        addAudioTrack();
        addVideoTrack();
    }

    /**
     * Does nothing once the call is closed, so a closed call is not revived. Otherwise the
     * ActionHandler reconnects this peer by name.
     */
    @Override
    protected void reconnect() {
        LogUtils.i(TAG, "WebRtc reconnect. userName=" + getUserName() + ",closed=" + actionHandler.isClosed());
        if (actionHandler.isClosed()) {
            return;
        }
        String userName = getUserName();
        actionHandler.reconnect(userName);
    }

    /**
     * Tags the request-key map with "from": "me" when this connection's user name is the current
     * user id, and "friend" otherwise.
     */
    @Override
    protected void signalPool() {
        HashMap requestKey = actionHandler.getRequestKey();
        if (TextUtils.equals(getUserName(), UserService.getInstance().getCurrentUserId())) {
            requestKey.put("from", "me");
        } else {
            requestKey.put("from", "friend");
        }
    }


    /**
     * Rendering runs on the global work thread and then renders on the main thread. The step is
     * skipped when there is no MediaManager or no view for the friend's video. RECEIVED_STREAM is
     * reported right away, without waiting for rendering.
     */
    @Override
    protected void onPeerConnectionAddStream(MediaStream stream) {
        LogUtils.i(TAG, "PeerConnection add remote stream. stream=" + stream);
        // 渲染
        HandlerThreadUtils.runOnGlobalWorkThread(() -> {
            final MediaManager mediaManager = actionHandler.getMediaManager();
            if (mediaManager != null) {
                final EglBase.Context eglBaseContext = mediaManager.getEglBaseContext();
                final ViewGroup viewGroup = AudioVideoCallContext.Companion.getVideoRenderViewFriend();
                if (viewGroup != null) {
                    RenderUtils.renderVideoStreamOnMainThread(eglBaseContext, stream, viewGroup);
                }
            }
        });

        actionHandler.onStatusChange(JanusListener.StatusResult.RECEIVED_STREAM, actionHandler.getRequestKey());
    }


    @Override
    protected void onPeerConnectionIceCandidate(MediaStream stream, IceCandidate candidate) {
        LogUtils.i(TAG, "PeerConnection ice candidate. stream=" + stream + ",iceCandidate=" + candidate);
        TransactionManager transactionManager = actionHandler.getTransactionManager();
        // Without a TransactionManager there is no transaction to attach, so the candidate is
        // dropped.
        if (transactionManager == null) {
            return;
        }
        final String transaction = transactionManager.getTransaction(getUserName());
        signalManager.sendIceCandidate(userId, getUserName(), candidate, transaction);
    }

    @Override
    protected void setLocalSdpSuccess(int type, SessionDescription sessionDescription, String userName) {
        LogUtils.i(TAG, "set local sdp success. type=" + type + ",from=" + userId + ",to=" + getUserName());
        final String from = userId;
        TransactionManager transactionManager = actionHandler.getTransactionManager();
        if (transactionManager == null) {
            return;
        }
        String transaction = transactionManager.getTransaction(userName);
        // Type 1 sends the local SDP as an answer and type 2 as an offer; any other type sends
        // nothing.
        if (type == 1) {
            signalManager.sendAnswer(from, userName, sessionDescription, transaction);
        } else if (type == 2) {
            signalManager.sendOffer(from, userName, sessionDescription, transaction);
        }
    }

    /**
     * A timeout in the base class ends the whole call with FINISHED.
     */
    @Override
    protected void timeOutClose() {
        actionHandler.onStatusChange(JanusListener.StatusResult.FINISHED, actionHandler.getRequestKey());
    }

    @Override
    protected PeerConnectionFactory getPeerConnectionFactory() {
        // 加载统一的PeerConnection factory工厂
        PeerConnectionFactory peerConnectionFactory = mediaManager.getPeerConnectionFactory(false);
        LogUtils.i(TAG, "Get PeerConnectionFactory. peerConnectionFactory=" + peerConnectionFactory);
        return peerConnectionFactory;
    }

    @Override
    protected MediaStream createMediaStream(String streamId) {
        // 创建数据通信流
        LogUtils.i(TAG, "create media stream,tag=" + streamId);
        // Streams are created by the shared MediaManager, the same one that supplies the factory
        // and the local tracks.
        return mediaManager.createMediaStream(streamId);
    }
}
