/*
 * Manages one WebRTC peer connection to a single remote user name, with a local media stream whose
 * audio and video tracks are chosen from meeting and member flags. Signaling runs in a fixed
 * order: createOffer or createAnswer builds an SDP, setLocalDescription applies it, and only after
 * that succeeds is the SDP sent through the service's signal implementation. Remote SDP and ICE
 * candidates come in through setRemoteDescription and addIceCandidate. The PeerConnection.Observer
 * drives the rest: ICE CHECKING or a 3-second timer tells the service to move on to the next
 * member, CONNECTED starts rendering and screen-share handling, and CLOSED posts a reconnect on a
 * main-looper handler. A self-rescheduling stats task polls getStats until close() or reconnect()
 * sets the closed flag.
 */
package zenmeto.cn.xiaohui.videomeeting.base.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.Map;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog;
import zenmeto.cn.xiaohui.videomeeting.base.util.ThreadUtils;
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionStatusHelper;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;

import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStats;
import org.webrtc.RtpReceiver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoTrack;

public class PeerConnectionWrapper {
    private final static String TAG = "xhmeeting";
    /**
     * Milliseconds after createPeerConnection before the service is told to connect the next
     * member, even if ICE never reaches CHECKING.
     */
    private final static int CONNECT_NEXT_MEMBER_TIMEOUT = 3000;
    /**
     * Message codes handled by timeoutHandler; both are sent as empty messages.
     */
    private final static int TYPE_CONNECT_NEXT_MEMBER = 0;
    private final static int TYPE_RECONNECT = 1;
    //最大重试次数
    private final static int RETRY_MAX_COUNT = 1;

    private MediaStream localMediaStream = null;
    private VideoTrack localVideoTrack = null;
    private AudioTrack localAudioTrack = null;
    /**
     * Set in onAddStream; close() uses it to turn off remote audio and to remove the user's stream
     * from the service.
     */
    MediaStream remoteMediaStream = null;
    private JSONObject localDesktopInfo = null;

    private Runnable rtcStatsRunnable;

    /**
     * The value 2 selects the screen-capturer video path in setAudioVideoTrackEnabled, forces an
     * audio track, and makes reconnect() always re-queue.
     */
    int connectionType;
    /**
     * Passed to track setup and passed back to the service on reconnect; with connectionType 2 it
     * is used as the VideoCapturer when it is one.
     */
    private Object extras;
    String userName;
    private PeerConnection peerConnection = null;
    final MeetingServiceImpl service;

    /**
     * Starts at NEW and is overwritten on every ICE connection change before any other handling
     * runs.
     */
    PeerConnection.IceConnectionState connectState = PeerConnection.IceConnectionState.NEW;
    /**
     * 是否由自己createoffer
     */
    private boolean rtcMeOffer;
    /**
     * Set by close() and reconnect(), and reset in createPeerConnectionInnner; while true the
     * stats loop stops and reconnect() returns at once.
     */
    private boolean closed = false;
    /**
     * When true, answers and candidates go to the desktop signaling calls, no local tracks are
     * added, and reconnect() builds a replacement wrapper.
     */
    boolean desktopLocalShared = false;
    /**
     * Makes sure the next-member request reaches the service at most once per wrapper, whether it
     * comes from the timer or from CHECKING.
     */
    private boolean trigedConnectToNextMember = false;
    /**
     * Each counter allows one retry of its operation per wrapper and is never restored. After the
     * retry is used up, set calls report onError and create calls just stop.
     */
    private int recreateOfferMaxCount = RETRY_MAX_COUNT;
    private int recreateAnswerMaxCount = RETRY_MAX_COUNT;
    private int resetLocationSdpMaxCount = RETRY_MAX_COUNT;
    private int resetRemoteSdpMaxCount = RETRY_MAX_COUNT;
    /**
     * Stats polling period in milliseconds; 2000 unless the meeting config supplies a value in the
     * constructor.
     */
    private int checkTimeInterval = 2000;

    public PeerConnectionWrapper(MeetingServiceImpl service) {
        this.service = service;
        // Both the context and its config are null-checked so a wrapper can be built before a
        // meeting config exists; in that case the 2000 default stays.
        if(MeetingContext.getInstanceOrNull()!=null&&MeetingContext.getInstanceOrNull().getMeetingConfig()!=null){
            checkTimeInterval = MeetingContext.getInstanceOrNull().getMeetingConfig().getCheckTimeInterval();
        }
    }

    /**
     * Bound to the main looper, so both timeout handling and reconnect() run on the main thread,
     * whichever thread posted the message.
     */
    final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == TYPE_CONNECT_NEXT_MEMBER) {
                if(!trigedConnectToNextMember){
                    trigedConnectToNextMember = true;
                    // Drops the still-pending delayed message. For example, if CHECKING arrives at
                    // 1200 ms, the immediate message runs, and the 3000 ms one is cancelled so it
                    // cannot fire a second time.
                    timeoutHandler.removeMessages(TYPE_CONNECT_NEXT_MEMBER);
                    service.putNextMemberToConnectThreadPool();
                }
            } else if (msg.what == TYPE_RECONNECT) {
                reconnect();
            }
        }
    };

    /**
     * The timer is armed first. connectionType and extras must be stored before
     * createPeerConnectionInnner, because setAudioVideoTrackEnabled reads both.
     */
    public void createPeerConnection(String userName,int connectionType,Object extras){
        //等待超过特定时间，则连接下一个用户。
        timeoutHandler.sendEmptyMessageDelayed(TYPE_CONNECT_NEXT_MEMBER, CONNECT_NEXT_MEMBER_TIMEOUT);
        this.connectionType = connectionType;
        this.extras = extras;
        createPeerConnectionInnner(userName);
    }

    /**
     * Arms no next-member timer and leaves connectionType at 0 and extras null;
     * setAudioVideoTrackEnabled returns early, so the stream carries no local tracks.
     */
    public void createPeerConnectionForDesktopLocalShared(String userName) {
        desktopLocalShared = true;
        createPeerConnectionInnner(userName);
    }

    /**
     * Shared setup: creates the connection from the service's factory and RTC configuration with
     * mPeerConnectionObserver, attaches the local stream, clears the offer flag and the closed
     * flag, then starts stats polling.
     */
    private void createPeerConnectionInnner(String userName) {
        MeetingLog.i(TAG, "start peerConnection to " + userName);
        this.userName = userName;

        PeerConnectionFactory peerConnectionFactory = service.getMediaCaptureImpl().getPeerConnectionFactory();

        PeerConnection.RTCConfiguration configuration = service.getRTCConfiguration();

        // mPeerConnectionObserver is a field initializer, so it is already set when a constructed
        // wrapper reaches this call.
        peerConnection = peerConnectionFactory.createPeerConnection(configuration, mPeerConnectionObserver);

        //创建本地媒体流
        String localMediaStreamId = "peerConnectionLocalMediaStream_" + userName;
        // The stream id embeds the user name; for user "u1" it is
        // "peerConnectionLocalMediaStream_u1". Track labels below follow the same pattern.
        localMediaStream = service.getMediaCaptureImpl().createMediaStream(localMediaStreamId);
        // Tracks are added to the stream before the stream is added to the connection, so they are
        // part of the first offer or answer.
        setAudioVideoTrackEnabled(localMediaStream, extras);

        peerConnection.addStream(localMediaStream);
        // Only a successful createOffer sets this back to true; reconnectFlagByMESH depends on it.
        rtcMeOffer = false;

        closed = false;
        this.initPeerConnectionCollectStateListener();
    }

    private void initPeerConnectionCollectStateListener(){
        if(peerConnection==null){
            return;
        }
        // The runnable is built once per wrapper, so createTimeStamp stays the time of the first
        // call. Every call still submits the runnable to the IO pool.
        if(rtcStatsRunnable==null){
            MeetingConnectionStatusHelper.INSTANCE.setCurrentUserName(userName);
            long createTimeStamp = System.currentTimeMillis();
            rtcStatsRunnable = ()->{
                // The check runs at every tick, and it is what ends the self-rescheduling loop
                // after close() nulls the connection or sets closed.
                if (peerConnection == null || closed)
                    return;
                try {
                    startStatsObserver(createTimeStamp);
                }catch (Throwable throwable){
                    LogUtils.e(TAG,throwable);
                }
            };
        }
        ThreadPoolUtils.executeOnIo(rtcStatsRunnable);
    }

    /**
     * Issues a standard stats request whose callback hands the report, the current time and the
     * creation time to the status helper. For the "janus" user name it also issues a legacy stats
     * request for the first local audio track.
     */
    private void startStatsObserver(long createTimeStamp){
        PeerConnectionWrapper wrapper = this;
        peerConnection.getStats(rtcStatsReport -> {
            Map<String, RTCStats> statsMap = rtcStatsReport.getStatsMap();
            long currentTimeStamp = System.currentTimeMillis();
            try {
                MeetingConnectionStatusHelper.INSTANCE.parseReport(statsMap, wrapper.userName, currentTimeStamp,createTimeStamp);
            }catch (Throwable e){
                LogUtils.e(TAG,e);
            }
            // The callback re-submits the same runnable after checkTimeInterval, and this is what
            // makes the polling a loop. It runs even when parseReport throws, because that
            // exception is caught first.
            ThreadPoolUtils.executeOnIo(wrapper.rtcStatsRunnable, checkTimeInterval);
        });
        // The legacy request is made only when the user name is exactly "janus" and the local
        // stream has at least one audio track; it reads track 0.
        if("janus".equals(this.userName)&&localMediaStream.audioTracks!=null&&localMediaStream.audioTracks.size()>0){
            peerConnection.getStats(new StatsObserver(){
                @Override
                public void onComplete(StatsReport[] statsReports) {
                    if(statsReports==null){
                        return;
                    }
                    for(StatsReport report:statsReports){
                        for(StatsReport.Value v:report.values){
                            if(v==null)continue;
                            // Only the first "audioInputLevel" value found is used, because the
                            // method returns after it. A level above 1000 marks the user as
                            // speaking, so 1500 gives true and 800 gives false. A non-numeric
                            // value is logged and leaves the state unchanged.
                            if("audioInputLevel".equals(v.name)){
                                try{
                                    int volumn = Integer.valueOf(v.value);
                                    service.getMediaCaptureImpl().setSpaekingState(volumn>1000);
                                }catch (Exception e){
                                    LogUtils.e(TAG,e);
                                }
                                return;
                            }
                        }
                    }
                }
            },localMediaStream.audioTracks.get(0));
        }
    }

    public void setLocalDesktopInfo(JSONObject obj) {
        localDesktopInfo = obj;
    }

    public JSONObject getLocalDesktopInfo() {
        return localDesktopInfo;
    }

    public PeerConnection getPeerConnection() {
        return peerConnection;
    }

    public boolean getRtcMeOffer() {
        return rtcMeOffer;
    }

    public MediaStream getLocalMediaStream() {
        return localMediaStream;
    }

    /**
     * True only for exactly CONNECTED; COMPLETED and every other state return false.
     */
    public boolean getConnectedSuccess() {
        return connectState == PeerConnection.IceConnectionState.CONNECTED;
    }

    public PeerConnection.IceConnectionState getConnectState() {
        return connectState;
    }

    public int getConnectionType() {
        return connectionType;
    }

    /**
     * Mandatory receive-audio and receive-video constraints; createOffer uses them, while
     * createAnswer passes an empty set.
     */
    public MediaConstraints defaultConstraints() {
        MediaConstraints mediaConstraints = new MediaConstraints();
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        return mediaConstraints;
    }

    /**
     * Requires a live connection. On success it sets the local description and then sends the
     * offer to the given recipient, skipping the send for desktop-shared connections. A creation
     * failure retries once.
     */
    public void createOffer(String to) {
        final MediaConstraints mediaConstraints = defaultConstraints();
        peerConnection.createOffer(new SdpObserver(userName) {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);

                // Set as soon as the offer exists, before the local description is applied, so
                // MESH reconnect logic treats this side as the offerer even if the set later
                // fails.
                rtcMeOffer = true;
                PeerConnectionWrapper.this.setLocalDescription(sessionDescription, new ICallback<String>() {
                    @Override
                    public void onSuccess(int resultCode, String resultMsg, String responseData) {
                        if (!desktopLocalShared)
                            service.getSignalImpl().sendOffer(to, sessionDescription);
                    }

                    @Override
                    public void onError(int errCode, String errMessage) {
                        MeetingLog.e(TAG, "errCode=" + errCode + " errMessage=" + errMessage);
                    }
                });
            }

            @Override
            public void onCreateFailure(String error) {
                super.onCreateFailure(error);
                // With the counter at 1, the first failure drops it to 0 and calls createOffer
                // again; a second failure finds 0 and ends with only the base-class log line.
                if (recreateOfferMaxCount > 0) {
                    recreateOfferMaxCount--;
                    createOffer(to);
                }
            }
        }, mediaConstraints);
    }

    /**
     * Same flow as createOffer, but with empty constraints. The answer goes through the desktop
     * answer call or the normal one, depending on desktopLocalShared, and a failed set of the
     * local description is ignored.
     */
    public void createAnswer(String to) {
        final MediaConstraints mediaConstraints = new MediaConstraints();

        peerConnection.createAnswer(new SdpObserver(userName) {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                PeerConnectionWrapper.this.setLocalDescription(sessionDescription, new ICallback<String>() {
                    @Override
                    public void onSuccess(int resultCode, String resultMsg, String responseData) {
                        if (desktopLocalShared)
                            service.getSignalImpl().sendDesktopLocalAnswer(to, sessionDescription);
                        else
                            service.getSignalImpl().sendAnswer(to, sessionDescription);
                    }

                    @Override
                    public void onError(int errCode, String errMessage) {
                    }
                });
            }

            @Override
            public void onCreateFailure(String error) {
                super.onCreateFailure(error);
                if (recreateAnswerMaxCount > 0) {
                    recreateAnswerMaxCount--;
                    createAnswer(to);
                }
            }
        }, mediaConstraints);
    }

    /**
     * Starts from the member's own audio and video flags. Audience members, and SFU connections to
     * any user name other than "janus", get neither. A non-host loses audio under a meeting-wide
     * mute unless allowMic is 1, and loses video under disableCamera unless allowCamera is 1. Host
     * flags are kept. Null member info adds no tracks.
     */
    private void setAudioVideoTrackEnabled(MediaStream localMediaStream, Object extras) {
        if (desktopLocalShared)
            return;
        JSONObject memberInfo = service.getMyselfMemberInfo();
        if (memberInfo != null) {
            boolean audioTrackFlag = memberInfo.optBoolean("audioTrackFlag");
            boolean videoTrackFlag = memberInfo.optBoolean("videoTrackFlag");
            boolean host = memberInfo.optBoolean("host");
            boolean audience = service.getAudienceIdentity();
            String webRtcMode = service.getWebRtcMode();
            // For example, in SFU mode a connection to "u1" clears both flags, while a connection
            // to "janus" keeps the member's flags.
            if (audience || ("SFU".equalsIgnoreCase(webRtcMode) && !"janus".equalsIgnoreCase(userName))) {
                audioTrackFlag = false;
                videoTrackFlag = false;
            } else if (!host) {
                JSONObject jsonObject = service.getMeetingInfo();
                boolean muteState = jsonObject.optBoolean("muted");//是否全员禁麦
                if (muteState) {
                    //判断是否单人特许
                    if (memberInfo.optInt("allowMic") != 1) {
                        audioTrackFlag = false;
                    }
                }
                boolean operBanCamera = jsonObject.optBoolean("disableCamera");//全员是否能开启摄像头
                if (operBanCamera) {
                    if (memberInfo.optInt("allowCamera") != 1) {
                        videoTrackFlag = false;
                    }
                }
            }
            // Connection type 2 always gets an audio track, even when the flag was cleared above;
            // the possibly false flag is passed as the second argument of createAudioTrack.
            if (audioTrackFlag || this.connectionType == 2) {
                String audioTrackLabel = "peerConnectionLocalAudioTrack_" + userName;
                localAudioTrack = service.getMediaCaptureImpl().createAudioTrack(audioTrackLabel, audioTrackFlag);
                localMediaStream.addTrack(localAudioTrack);
            }
            //是否电脑共享的连接
            if (this.connectionType == 2) {
                //添加本地共享的桌面
                if (extras instanceof VideoCapturer) {
                    // The video track is built from the capturer carried in extras. If extras is
                    // not a VideoCapturer, a type-2 connection gets no video track, whatever
                    // videoTrackFlag says.
                    String screenVideoTrackLabel = "peerConnectionScreenVideoTrack_" + userName;
                    localVideoTrack = service.getMediaCaptureImpl().createVideoTrackWithScreenVideoCapturer(screenVideoTrackLabel, true, (VideoCapturer) extras);
                    localMediaStream.addTrack(localVideoTrack);
                }
            } else {
                // Any type other than 2 gets a camera track only when videoTrackFlag survived the
                // checks above.
                if (videoTrackFlag) {
                    String localVideoTrackLabel = "peerConnectionLocalVideoTrack_" + userName;
                    localVideoTrack = service.getMediaCaptureImpl().createVideoTrack(localVideoTrackLabel, true);
                    localMediaStream.addTrack(localVideoTrack);
                }
            }
        }
    }

    /**
     * On success it reports the SUCCESS ordinal with a null payload. On failure it retries once
     * with the same SDP and callback, then reports the ERROR ordinal. A null callback is allowed.
     */
    public void setLocalDescription(SessionDescription sdp, ICallback<String> iCallback) {
        peerConnection.setLocalDescription(new SdpObserver(userName) {
            @Override
            public void onSetSuccess() {
                super.onSetSuccess();
                if (iCallback != null)
                    iCallback.onSuccess(ICallback.RESULT.SUCCESS.ordinal(), "", null);
            }

            @Override
            public void onSetFailure(String error) {
                super.onSetFailure(error);
                if (resetLocationSdpMaxCount > 0) {
                    resetLocationSdpMaxCount--;
                    PeerConnectionWrapper.this.setLocalDescription(sdp, iCallback);
                } else {
                    if (iCallback != null)
                        iCallback.onError(ICallback.RESULT.ERROR.ordinal(), error);
                }
            }
        }, sdp);
    }

    /**
     * Same pattern as setLocalDescription, but with its own retry counter, so a local failure does
     * not use up the remote retry.
     */
    public void setRemoteDescription(SessionDescription sdp, ICallback<String> iCallback) {
        this.peerConnection.setRemoteDescription(new SdpObserver(userName) {
            @Override
            public void onSetSuccess() {
                super.onSetSuccess();
                if (iCallback != null)
                    iCallback.onSuccess(ICallback.RESULT.SUCCESS.ordinal(), "", null);
            }

            @Override
            public void onSetFailure(String error) {
                super.onSetFailure(error);
                if (resetRemoteSdpMaxCount > 0) {
                    resetRemoteSdpMaxCount--;
                    PeerConnectionWrapper.this.setRemoteDescription(sdp, iCallback);
                } else {
                    if (iCallback != null)
                        iCallback.onError(ICallback.RESULT.ERROR.ordinal(), error);
                }
            }
        }, sdp);
    }

    /**
     * Must be called between createPeerConnection and close(), because close() nulls the
     * connection.
     */
    public void addIceCandidate(IceCandidate iceCandidate) {
        peerConnection.addIceCandidate(iceCandidate);
    }

    /**
     * Runs on the main thread from timeoutHandler. A desktop-shared connection is replaced by a
     * fresh wrapper that is registered with the service under the same user name. Other
     * connections are re-queued with the service only when the mode-specific checks say so.
     */
    private void reconnect() {

        if (closed || !service.isServiceRunning()) return;
        if (desktopLocalShared) {
            closed = true;
            service.getSignalImpl().sendDesktopLocalLost(userName);
            PeerConnectionWrapper peerConnectionWrapper = new PeerConnectionWrapper(service);
            peerConnectionWrapper.createPeerConnectionForDesktopLocalShared(userName);
            // The old desktop info is carried over, because the new wrapper's desktopConnected
            // reads it when ICE reaches CONNECTED.
            peerConnectionWrapper.setLocalDesktopInfo(getLocalDesktopInfo());
            service.putDesktopPeerConnection(userName, peerConnectionWrapper);
            return;
        }
        // Type 2 always reconnects, SFU mode checks member flags, and MESH mode checks the offer
        // side. Any other mode string leaves needReconnect false.
        boolean needReconnect = false;
        String webRtcMode = service.getWebRtcMode();
        if (connectionType == 2) {
            needReconnect = true;
        } else if ("SFU".equalsIgnoreCase(webRtcMode)) {
            needReconnect = reconnectFlagBySFU();
        } else if ("MESH".equalsIgnoreCase(webRtcMode)) {
            needReconnect = reconnectFlagByMESH();
        }

        //重连
        if (needReconnect) {
            // Marking closed first stops this wrapper's stats loop and makes any later reconnect
            // message a no-op. The same user name, type and extras are queued so the new
            // connection is built with the same setup.
            closed = true;
            PeerConnectionWrapper wrapper = this;
            // The queue call is moved off the main thread onto the ThreadUtils executor.
            ThreadUtils.runOnExecutor(()->{
                MeetingLog.d(TAG, "reconnect starting - " + wrapper.userName + " - " + wrapper.toString());
                service.putConnectMemberToQueue(wrapper.userName,wrapper.connectionType, wrapper.extras);
            });
        }
    }

    /**
     * Uses the local member's info for "janus" and the remote member's info otherwise. It returns
     * true only when that info exists and has an audio or video flag set; null info returns false.
     */
    private boolean reconnectFlagBySFU(){
        JSONObject memberInfo;
        if ("janus".equalsIgnoreCase(userName)) {
            memberInfo = service.getMyselfMemberInfo();
        } else {
            memberInfo = service.getMemberInfo(userName);
        }
        boolean needReconnect = false;
        if (memberInfo != null) {
            boolean audio = memberInfo.optBoolean("audioTrackFlag");
            boolean video = memberInfo.optBoolean("videoTrackFlag");
            if (audio || video) {
                needReconnect = true;
            }
        }
        return needReconnect;
    }

    /**
     * Returns false whenever this side answered, so under MESH only the side that created the
     * offer asks the service whether to connect again.
     */
    private boolean reconnectFlagByMESH(){
        if (this.rtcMeOffer) {
            return service.needCreateConnectionToUserNameOnMESH(userName);
        }
        return false;
    }

    /**
     * Synchronized and guarded by the null check, so a second call does nothing. It turns audio
     * off on the local and remote streams and removes the remote stream, then disposes the
     * connection. Each step has its own try, so dispose still runs if the muting fails.
     */
    public synchronized void close() {
        if (peerConnection != null) {
            MeetingLog.i(TAG, "peerConnection closing. - " + userName);
            closed = true;
            // Drops a pending reconnect so a CLOSED event queued before close() cannot rebuild the
            // connection.
            timeoutHandler.removeMessages(TYPE_RECONNECT);
            try {
                service.setAudioTrackFlag(localMediaStream, false);
                if (remoteMediaStream != null) {
                    service.setAudioTrackFlag(remoteMediaStream, false);
                    service.removeMediaStream(userName);
                }
            } catch (Exception e) {
                MeetingLog.e(TAG, e);
            }
            try{
                peerConnection.dispose();
                MeetingLog.i(TAG, "peerConnection closed. - " + userName);
            }catch (Exception e){
                MeetingLog.e(TAG,"peerConnection close failed.-"+ userName+"-"+ e.toString());
            }
            peerConnection = null;
        }
    }

    /**
     * Only ICE connection changes, new candidates and added streams change state; every other
     * callback only logs.
     */
    private final PeerConnection.Observer mPeerConnectionObserver = new PeerConnection.Observer() {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            MeetingLog.i(TAG, "signalingState=" + signalingState.toString() + " - " + userName);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            MeetingLog.i(TAG, "----->iceConnectionState=" + iceConnectionState.toString() + " - " + userName+" - "+ PeerConnectionWrapper.this.toString());

            connectState = iceConnectionState;
            if (iceConnectionState == PeerConnection.IceConnectionState.CHECKING) {
                // An immediate next-member message; the trigedConnectToNextMember guard turns it
                // into a no-op if the timer already fired.
                timeoutHandler.sendEmptyMessage(TYPE_CONNECT_NEXT_MEMBER);
            } else if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
                // Desktop connections clear their pending desktop reconnect and then either
                // activate the shared window or schedule the share material.
                if (desktopLocalShared) {
                    service.removeTryReconnectDesktopDelay(userName);
                    desktopConnected(userName);
                } else {
                    // Other connections clear the pending reconnect, render the member's video
                    // and, for "janus" with local audio on, start speaker volume checks. Noise
                    // reduction and the last volume are then applied.
                    service.removeTryReconnectDelay(userName);
                    service.renderMemberVideo(userName);
                    //开启音量回调。
                    if("janus".equals(userName)&&service.getMediaCaptureImpl().getAudioFlag()){
                        service.getMediaCaptureImpl().checkingSpeakerVolume(true);
                    }
                    service.checkAudioTrackAndReduceNoise(userName);

                    service.setLastAudioVolume();

                    if (connectionType == 2) {
                        // A type-2 connection activates the screen-share material on the IO pool
                        // after 500 ms.
                        ThreadPoolUtils.executeOnIo(()->{
                            service.activeScreenShareMaterial();
                        },500);
                    }else {
                        if (service.getScreenShareInfo() != null) {
                            JSONObject jsonObject = service.getScreenShareInfo();
                            // The window-active event is sent only when the current share info
                            // comes from this user, has type 98, and is not marked myself.
                            if (userName.equals(jsonObject.optString("from")) && jsonObject.optInt("type") == 98 && !jsonObject.optBoolean("myself")) {
                                service.sendWindowActiveEventToUI(jsonObject);
                            }
                        }
                    }


                }
            } else if (iceConnectionState == PeerConnection.IceConnectionState.CLOSED) {
                //如果从连线状态变成关闭状态，则本地进行重连。
                timeoutHandler.removeMessages(TYPE_RECONNECT);
                // Removing before sending leaves at most one pending reconnect, however many
                // CLOSED events arrive.
                timeoutHandler.sendEmptyMessage(TYPE_RECONNECT);
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean change) {
            //是否持有活动的 ice transport
            MeetingLog.i(TAG, "change=" + change + " - " + userName);
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            MeetingLog.i(TAG, "iceGatheringState=" + iceGatheringState.toString() + " - " + userName);
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            // 新的ICE备选项已被 ICE 引擎创建
            if (iceCandidate != null) {
                // Each candidate is sent to the remote user through the desktop or the normal
                // signaling call; a null candidate is only logged.
                if (desktopLocalShared)
                    service.getSignalImpl().sendDesktopLocalCandidate(userName, iceCandidate);
                else
                    service.getSignalImpl().sendIceCandidate(userName, iceCandidate);
                MeetingLog.i(TAG, PeerConnectionWrapper.this.userName + "  iceSize=" + iceCandidate.toString().length());
            } else {
                MeetingLog.i(TAG, PeerConnectionWrapper.this.userName + "  iceSize=0");
            }
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {//删除的 ICE 备选项
            MeetingLog.i(TAG, "iceCandidates=" + iceCandidates.toString());
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            String desc = mediaStream == null ? "null" : mediaStream.toString();
            if (mediaStream != null) {
                // Kept so close() can later mute and remove it. Desktop streams go to the desktop
                // map; other streams get their video track flag set to false before being handed
                // to the service.
                remoteMediaStream = mediaStream;
                if (desktopLocalShared)
                    service.addDesktopMediaStream(userName, mediaStream);
                else {
                    service.setVideoTrackFlag(mediaStream, false);
                    service.putRemoteMediaStream(userName, mediaStream);
                }
                MeetingLog.i(TAG, "onAddStream:" + userName + " mediaStream=" + desc);
            } else {
                MeetingLog.i(TAG, "onAddStream:" + userName + " mediaStream=" + desc);
            }
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            MeetingLog.i(TAG, "mediaStream=" + mediaStream.toString() + " - " + userName);
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            MeetingLog.i(TAG, "dataChannel=" + dataChannel.toString() + " - " + userName);
        }

        @Override
        public void onRenegotiationNeeded() {
            MeetingLog.i(TAG, "onRenegotiationNeeded: " + userName);
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            MeetingLog.i(TAG, "rtpReceiver=" + rtpReceiver.toString() + " - " + userName);
        }
    };

    /**
     * Reads "active" from the stored desktop info: true sends the window-active event, false
     * schedules the share material under the info's "id". A missing key or null info throws, is
     * logged, and nothing is sent.
     */
    final void desktopConnected(String userName) {
        try {
            boolean active = localDesktopInfo.getBoolean("active");
            if (active)
                service.sendWindowActiveEventToUI(localDesktopInfo);
            else {
                String id = localDesktopInfo.getString("id");
                service.sendShareMaterialEventDelay(id, localDesktopInfo);
            }
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
    }

    /**
     * Base observer that logs each SDP outcome with the user name; the anonymous subclasses call
     * super first and then add retries and callbacks.
     */
    private static class SdpObserver implements org.webrtc.SdpObserver {
        private final String userName;

        public SdpObserver(String userName) {
            this.userName = userName;
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            // Logs the SDP type and only the SDP length, not its text.
            MeetingLog.i(TAG, "type:" + sessionDescription.type.toString() + " sdp length:" + sessionDescription.description.length() + " - " + userName);
        }

        @Override
        public void onSetSuccess() {
            MeetingLog.i(TAG, " - " + userName);
        }

        @Override
        public void onCreateFailure(String s) {
            MeetingLog.i(TAG, s + " - " + userName);
        }

        @Override
        public void onSetFailure(String s) {
            MeetingLog.i(TAG, s + " - " + userName);
        }
    }


}
