/*
 * Creates and runs one WebRTC peer connection, and calls into a subclass for the factory, the
 * local stream, track enabling and each outcome. createPeerConnection builds the connection from
 * an RtcConfig with the observer below. It must run before createOffer, createAnswer,
 * setRemoteDescription and addIceCandidate, because each of them uses peerConnection directly.
 * Offer and answer creation lead into setting the local SDP. Failed SDP steps retry under a 3000
 * ms gate. ICE state changes drive reconnects, a one-minute reconnect timeout and a 2000 ms stats
 * poll, all posted through one main-looper handler. close cancels those messages and disposes the
 * connection.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.webrtc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.Map;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.xhwebrtclib.ICallback;
import zenmeto.cn.xiaohui.xhwebrtclib.helper.ConnectionStatusHelper;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpReceiver;
import org.webrtc.SessionDescription;

/**
 *
 * 类描述：WebRTC连接的建立、断开、重连等（支持SFU模式、点对点模式）
 * 包名：zenmeto.cn.xiaohui.xhwebrtclib.webrtc
 */
public abstract class BasePeerConnectionManager {
    private static final String TAG = "VideoCall>>BasePeerConnectionManager";
    /**
     * TYPE_RECONNECT, GET_STATE and RECONNECT_TIME_OUT are only distinct handler message codes (1,
     * 2, 3). RECONNECT_MAX and GET_STATE_TIME are delays in milliseconds.
     */
    private static final int TYPE_RECONNECT=1;
    private static final int RECONNECT_TIME_OUT =3;
    /**
     * The 60000 ms limit is used twice: as the length of the reconnect window measured from
     * startReconnectTime, and as the delay before the timeout message fires.
     */
    private static final int RECONNECT_MAX = 60*1000;
    private static final int GET_STATE = 2;
    private static final int GET_STATE_TIME=2000;
    private String userName;//用户名或房间号

    /**如下四个为SDP协商失败时上次重试的时间，距上次重试超过3s时才再次重试*/
    private long lastSetLocalSdpTime = 0;
    private long lastSetRemoteSdpTime = 0;
    private long lastCreateAnswerTime = 0;
    private long lastCreateOfferTime = 0;

    /**
     * Zero means no reconnect window is open. The first FAILED state sets it, and CONNECTED clears
     * it back to zero.
     */
    private long startReconnectTime = 0;//开始重连的时间

    /**本地流*/
    private MediaStream localMediaStream = null;
    /**对端流*/
    private MediaStream remoteMediaStream= null;

    /**PeerConnection，进行P2P网络连接*/
    private PeerConnection peerConnection = null;
    /**
     * Set true by createPeerConnection and false by close. The stats loop only queries and
     * reschedules while it is true.
     */
    private boolean runing = false;

    /**
     * Holds the last ICE state reported by the observer, starting at NEW. getConnectedSuccess and
     * the stats loop read it.
     */
    private PeerConnection.IceConnectionState connectState = PeerConnection.IceConnectionState.NEW;

    /**
     * The handler is bound to the main looper, so reconnect(), timeOutClose() and stats polling
     * run on the main thread whatever thread posted the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage( @NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TYPE_RECONNECT://重连策略
                    reconnect();
                    break;
                case RECONNECT_TIME_OUT:
                    // The timeout message is not removed when CONNECTED arrives. This check is
                    // what stops it from closing a connection that has since recovered.
                    if (!getConnectedSuccess()) {
                        timeOutClose();
                    }
                    break;
                case GET_STATE:
                    detailPeerConnectStats();
                    break;
            }
        }
    };

    /**
     * 创建PeerConnection
     * @param username 用户名或房间号
     */
    protected void createPeerConnection(RtcConfig rtcConfig, String username) {
        // userName is stored first so the observer's logs and every SdpObserver created later
        // carry it. runing must be true before the first GET_STATE tick, or the stats loop stops
        // at once.
        userName = username;
        runing=true;
        PeerConnectionFactory factory = getPeerConnectionFactory();
        // The configuration comes from RtcConfig.setIceServersInfo and stays null until that
        // method has seen an "iceServers" key.
        peerConnection = factory.createPeerConnection(rtcConfig.getRTCConfiguration(), mPeerConnectionObserver);
        // For example, username "room1" gives the key "peerConnectionLocalMediaStream_room1".
        String mediaStreamKey = "peerConnectionLocalMediaStream_" + username;//生成LocalMediaStream唯一标记
        localMediaStream = createMediaStream(mediaStreamKey);//创建MediaStream
        // Tracks are switched on or off before addStream, so the stream joins the connection
        // already in that state.
        setAudioVideoTrackEnabled();
        peerConnection.addStream(localMediaStream);
    }

    //获取PeerConnection状态信息
    private void detailPeerConnectStats(){
        // logTS is taken before the asynchronous getStats call. parseReport therefore receives
        // both the request time and the callback time.
        long logTS = System.currentTimeMillis();
        if(peerConnection != null && runing){
            // The report arrives later in a callback. Any Throwable from parsing is caught and
            // logged there, so it does not escape into the WebRTC callback.
            peerConnection.getStats((RTCStatsReport rtcStatsReport) -> {
                Map<String, RTCStats> statsMap = rtcStatsReport.getStatsMap();
                long curTimestamp = System.currentTimeMillis();
                try {
                    ConnectionStatusHelper.INSTANCE.parseReport(statsMap, getUserName(), curTimestamp, logTS);
                } catch (Throwable e) {
                    LogUtils.e("VideoCall>>BasePeerConnectionManager",e);
                }
            });
            // The loop reschedules itself every 2000 ms in any state except CLOSED and
            // DISCONNECTED, which includes FAILED. For example, CONNECTED at t=0 gives polls at 0,
            // 2000, 4000 and so on. The first tick after DISCONNECTED resets the helper and stops
            // the loop.
            if(getConnectState() != PeerConnection.IceConnectionState.CLOSED
                    && getConnectState() != PeerConnection.IceConnectionState.DISCONNECTED){
                if (null != handler) {
                    handler.sendEmptyMessageDelayed(GET_STATE, GET_STATE_TIME);//每2000ms查询一次
                }
            }else{
                ConnectionStatusHelper.INSTANCE.reset();
            }
        }else{
            // A tick that arrives after close, or before any connection exists, only resets the
            // helper and posts nothing further.
            ConnectionStatusHelper.INSTANCE.reset();
        }
    }
    /**设置音视频轨道状态*/
    protected abstract void setAudioVideoTrackEnabled();
    /**创建Stream*/
    protected abstract MediaStream createMediaStream(String mediaStreamKey);
    /**获取PeerConnectionFactory*/
    protected abstract PeerConnectionFactory getPeerConnectionFactory();
    /**添加Stream操作*/
    protected abstract void onPeerConnectionAddStream(MediaStream remoteStream);
    /**本地SDP设置成功*/
    protected abstract void setLocalSdpSuccess(int type,SessionDescription sdp,String toUserName);
    /**添加Candidate*/
    protected abstract void onPeerConnectionIceCandidate(MediaStream remoteStream,IceCandidate iceCandidate);
    /**移除当前Stream流*/
    protected abstract void removeStream(MediaStream remoteStream);

    /**
     * Called from the observer when ICE reports DISCONNECTED.
     */
    protected abstract void signalPool();

    /**
     * Called when a FAILED state arrives after the reconnect window has passed, or when the
     * timeout message fires while the connection is still not CONNECTED.
     */
    protected abstract void timeOutClose();

    /**
     * Runs on the main thread, from a TYPE_RECONNECT message posted by sendReconnect.
     */
    protected abstract void reconnect();


    /**
     * The factory receives this observer. Any work that needs a delay or the main thread is posted
     * to the handler rather than done inline.
     */
    private PeerConnection.Observer mPeerConnectionObserver = new PeerConnection.Observer(){

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            LogUtils.i(TAG, "signalingState=" + signalingState.toString() + " - " + userName);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            LogUtils.i(TAG, "----->iceConnectionState="+iceConnectionState.toString()+" - "+userName+" - "+BasePeerConnectionManager.this.toString());
            // Every state change drops a queued reconnect. If CONNECTED arrives before a pending
            // reconnect message runs, that reconnect never fires.
            handler.removeMessages(TYPE_RECONNECT);//清除重连
            connectState = iceConnectionState;//保存连接状态
            switch (iceConnectionState) {
                case CONNECTED:
                    // WebRTC is now connected.
                    startReconnectTime = 0;
                    if(null != handler) {
                        // Removing before sending keeps a single stats loop running, even if
                        // CONNECTED is reported again.
                        handler.removeMessages(GET_STATE);
                        handler.sendEmptyMessage(GET_STATE);
                    }
                    // The remote stream saved by onAddStream reaches the subclass only here. It is
                    // passed again each time CONNECTED is reported.
                    if (null != remoteMediaStream) {
                        onPeerConnectionAddStream(remoteMediaStream);
                    }

                    break;
                case DISCONNECTED:
                    signalPool();
                    break;
                case FAILED:
                    // Worked example: the first FAILED at t=0 records the start, reconnects now
                    // and arms the timeout for t=60000. FAILED at t=20000 is inside the window, so
                    // it reconnects again and pushes the timeout to t=80000. FAILED at t=65000 is
                    // past 60000 ms, so timeOutClose runs immediately.
                    if (startReconnectTime == 0) {
                        startReconnectTime = System.currentTimeMillis();
                        //立即重连
                        sendReconnect();
                        //重连1分钟，1分钟内重连失败则关闭RTCSession
                        handler.removeMessages(RECONNECT_TIME_OUT);
                        handler.sendEmptyMessageDelayed(RECONNECT_TIME_OUT,RECONNECT_MAX);
                    } else {
                        //startReconnectTime不等于0,则检查是否超过1分钟，未超过则重连
                        if (System.currentTimeMillis()-startReconnectTime < RECONNECT_MAX) {
                            sendReconnect();
                            //重连1分钟，1分钟内重连失败则关闭RTCSession
                            handler.removeMessages(RECONNECT_TIME_OUT);
                            handler.sendEmptyMessageDelayed(RECONNECT_TIME_OUT,RECONNECT_MAX);
                        } else {
                            timeOutClose();
                        }
                    }
                    break;
                case CLOSED:
                    break;
                default:
                    LogUtils.w(TAG, "not handle iceConnectionState:"+iceConnectionState);
                    break;
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean change) {
            LogUtils.i(TAG, "change=" + change+" - "+userName);
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            LogUtils.i(TAG, "iceGatheringState=" + iceGatheringState.toString()+" - "+userName);
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            // A null candidate is only logged and is not forwarded.
            if(iceCandidate!=null){
                LogUtils.i(TAG,userName+"  iceSize="+iceCandidate.toString().length());
                // The current remote stream goes with the candidate. It is still null if
                // onAddStream has not run yet.
                onPeerConnectionIceCandidate(remoteMediaStream,iceCandidate);
            }else{
                LogUtils.w(TAG,userName+"  iceSize=0");
            }
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            LogUtils.i(TAG,"iceCandidates="+iceCandidates.toString());
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            LogUtils.i(TAG, "onAddStream=" + mediaStream);
            if(mediaStream != null) {
                // The stream is only stored here. The subclass receives it through
                // onPeerConnectionAddStream once ICE reports CONNECTED.
                remoteMediaStream = mediaStream;
                LogUtils.i(TAG, userName+ " - "+mediaStream.toString());
            }else{
                LogUtils.w(TAG, userName+" - ");
            }
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            LogUtils.i(TAG, "mediaStream=" + mediaStream.toString()+" - "+userName);
            removeStream(mediaStream);
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            LogUtils.i(TAG, "dataChannel=" + dataChannel.toString()+" - "+userName);
        }

        @Override
        public void onRenegotiationNeeded() {
            LogUtils.i(TAG, "onRenegotiationNeeded: "+userName);
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            LogUtils.i(TAG, "rtpReceiver=" + rtpReceiver.toString()+" - "+userName);
        }
    };

    /**********************************************/
    /**********************SDP*********************/
    /**********************************************/
    /**生成SDP时通知SDP连接结果*/
    private static class SdpObserver implements org.webrtc.SdpObserver {
        private String userName;//用户名或房间号

        /**
         * The base observer only logs. Each call site extends it anonymously to chain the next SDP
         * step or to retry on failure.
         */
        public SdpObserver(String username){
            userName = username;
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            LogUtils.i(TAG, "onCreateSuccess type:" + sessionDescription.type.toString()
                            + " sdp length:" + sessionDescription.description.length()
                    + " - " + userName);
        }

        @Override
        public void onSetSuccess() {
            LogUtils.i(TAG, "onSetSuccess " + userName);
        }

        @Override
        public void onCreateFailure(String s) {
            LogUtils.w(TAG, s + " - onCreateFailure: "+userName);
        }

        @Override
        public void onSetFailure(String s) {
            LogUtils.w(TAG, s + " - " + userName);
        }


    }
    public MediaStream getLocalMediaStream(){
        return localMediaStream;
    }

    public boolean getConnectedSuccess() {
        return connectState== PeerConnection.IceConnectionState.CONNECTED;
    }
    private PeerConnection.IceConnectionState getConnectState(){
        return  connectState;
    }
    /**创建Offer*/
    public void createOffer(final String toUserName){
        // On success the offer is set as the local description with type code 2, where 1 means
        // answer. Each attempt uses defaultConstraints.
        peerConnection.createOffer(new SdpObserver(userName){

            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                setLocalSdp(2, sessionDescription, toUserName);
            }

            @Override
            public void onCreateFailure(String s) {
                super.onCreateFailure(s);
                // Retry gate: while lastCreateOfferTime is 0, the first failure always retries and
                // records the time. For example, with the last retry at t=10000, a failure at
                // t=12000 is only logged and nothing further happens, while one at t=14000
                // retries.
                if(System.currentTimeMillis()-lastCreateOfferTime >3000){
                    lastCreateOfferTime = System.currentTimeMillis();
                    createOffer(toUserName);
                }
            }
        }, defaultConstraints());
    }

    /**
     * The type code, 2 for offer and 1 for answer, is passed unchanged to setLocalSdpSuccess, so
     * the subclass can tell which description was set.
     */
    private void setLocalSdp(int type, SessionDescription sdp, String toUserName) {
        setLocalDescription(sdp, new ICallback<String>() {
            @Override
            public void onSuccess(int code, String msg, String tag) {
                LogUtils.i(TAG, type+"set local sdp success");
                // 成功获取并设置local sdp
                setLocalSdpSuccess(type, sdp, toUserName);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                LogUtils.e(TAG, type+"errCode=" + errCode + " " + "errMessage=" + errMsg);
            }
        });

    }

    public void createAnswer(final String toUserName){
        peerConnection.createAnswer(new SdpObserver(userName) {

            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                LogUtils.i(TAG, "create answer success");
                setLocalSdp(1, sessionDescription, toUserName);
            }

            @Override
            public void onCreateFailure(String s) {
                super.onCreateFailure(s);
                LogUtils.e(TAG, "create answer fail:"+s);
                // This gate uses its own timestamp, so answer retries are counted separately from
                // offer and SDP-setting retries.
                if(System.currentTimeMillis()-lastCreateAnswerTime >3000){
                    lastCreateAnswerTime = System.currentTimeMillis();
                    createAnswer(toUserName);
                }
            }
        }, defaultConstraints());
    }

    /**
     * 设置本端会话描述
     * @param sdp 本端SDP
     * @param callback 设置结果回调
     */
    private void setLocalDescription(final SessionDescription sdp, final ICallback<String> callback){
        // Only success reaches the callback, through onResult. A failure retries with the same sdp
        // and callback under the 3000 ms gate, and a failure inside the gate leaves the callback
        // uncalled.
        peerConnection.setLocalDescription(new SdpObserver(userName){
            @Override
            public void onSetSuccess() {
                super.onSetSuccess();
                LogUtils.i(TAG, "set local sdp success");
                onResult(callback, ICallback.RESULT.SUCCESS, "");
            }

            @Override
            public void onSetFailure(String s) {
                super.onSetFailure(s);
                LogUtils.e(TAG, "set local sdp fail:"+s);
                if(System.currentTimeMillis()-lastSetLocalSdpTime >3000){
                    lastSetLocalSdpTime = System.currentTimeMillis();
                    setLocalDescription(sdp,callback);
                }
            }
        }, sdp);
    }

    /**
     * Converts the result into the enum's ordinal as the code. A null callback is ignored.
     */
    private void onResult(ICallback callback, ICallback.RESULT result, String msg){
        if(callback!=null){
            if(result == ICallback.RESULT.SUCCESS){
                callback.onSuccess(ICallback.RESULT.SUCCESS.ordinal(), msg, null);
            }else{
                callback.onError(ICallback.RESULT.ERROR.ordinal(), msg);
            }
        }
    }

    /**
     *  设置对端会话描述符
     * @param sdp 对端 sdp
     * @param callback 设置结果回调
     */
    public void setRemoteDescription(final SessionDescription sdp, final ICallback<String> callback){
        // Follows the same pattern as setLocalDescription but uses lastSetRemoteSdpTime, so local
        // and remote retries do not block each other.
        peerConnection.setRemoteDescription(new SdpObserver(userName){
            @Override
            public void onSetSuccess() {
                super.onSetSuccess();
                LogUtils.i(TAG, "set remote sdp success");
                onResult(callback, ICallback.RESULT.SUCCESS, "");
            }

            @Override
            public void onSetFailure(String s) {
                super.onSetFailure(s);
                LogUtils.e(TAG, "set remote sdp fail:"+s);
                if(System.currentTimeMillis()-lastSetRemoteSdpTime>3000){
                    lastSetRemoteSdpTime = System.currentTimeMillis();
                    setRemoteDescription(sdp,callback);
                }
            }
        }, sdp);
    }

    /**添加Candidate*/
    public void addIceCandidate(IceCandidate iceCandidate){
        // Needs createPeerConnection to have run, and cannot be used after close, since
        // peerConnection is set to null there.
        peerConnection.addIceCandidate(iceCandidate);
    }

    public void close() {
        // runing is cleared first so a stats tick already queued resets the helper instead of
        // scheduling another one.
        runing=false;
        if (peerConnection != null) {
            LogUtils.i(TAG, "peerConnection closing. - " + userName);
            // All three message types are removed before dispose, so no reconnect, timeout or
            // stats tick runs against a disposed connection.
            handler.removeMessages(TYPE_RECONNECT);//清除重连
            handler.removeMessages(GET_STATE);//清除获取状态操作
            handler.removeMessages(RECONNECT_TIME_OUT);
            try {
                peerConnection.dispose();
            } catch (Exception e) {
                LogUtils.e(TAG, "peerConnection close failed.-"+userName+"-"+e.toString());
            }
            // Nulling the reference makes a second close skip this block.
            peerConnection = null;
        }
    }

    /**
     * Asks to receive both audio and video. The same constraints are used for offers and answers.
     */
    public MediaConstraints defaultConstraints(){
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio","true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo","true"));
        return constraints;
    }



    private void sendReconnect() {
        //重连策略
        handler.removeMessages(TYPE_RECONNECT);
        handler.sendEmptyMessage(TYPE_RECONNECT);
    }

    public MediaStream getRemoteMediaStream() {
        return remoteMediaStream;
    }

    public String getUserName() {
        return userName;
    }
}
