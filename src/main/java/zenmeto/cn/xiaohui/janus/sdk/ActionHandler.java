/*
 * Coordinates one audio/video call over Janus signalling: it owns the signal, media,
 * voice-broadcast and voice-module managers plus one PeerConnectionManager per remote user, keyed
 * by user name. Call actions enter through handler(), which moves to the global work thread and
 * dispatches to join, answer, leave, camera and system-call handlers. Status events go through
 * onStatusChange() on the UI thread, which forwards them to the JanusListener, starts the
 * calling-time ticker, starts the CallingService once media flows, and runs clear() on FINISHED.
 * clear() tears everything down and nulls the managers, so the next handler() call recreates them
 * through initManager().
 */
package zenmeto.cn.xiaohui.janus.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallService;
import zenmeto.cn.xiaohui.janus.JanusListener;
import zenmeto.cn.xiaohui.janus.JanusRequest;
import zenmeto.cn.xiaohui.janus.sdk.media.AvCallVoiceModuleManager;
import zenmeto.cn.xiaohui.janus.sdk.media.MediaManager;
import zenmeto.cn.xiaohui.janus.sdk.media.VoiceBroadcast;
import zenmeto.cn.xiaohui.janus.sdk.service.CallingService;
import zenmeto.cn.xiaohui.janus.sdk.signal.SignalManager;
import zenmeto.cn.xiaohui.janus.sdk.webrtc.PeerConnectionManager;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.xhwebrtclib.common.transaction.TransactionManager;
import zenmeto.cn.xiaohui.xhwebrtclib.webrtc.RtcConfig;
import zenmeto.com.xhbizlib.model.call.CallExtra;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.VideoTrack;

public class ActionHandler {
    private static final String TAG = "VideoCall>>ActionHandler";
    /**
     * Set to true once a play signal has been sent for an answer, and reset to false by each new
     * action passed to handler().
     */
    private boolean hasPlay = false;
    private SignalManager signalManager = null;
    private MediaManager mediaManager = null;
    private AvCallVoiceModuleManager voiceModuleManager = null;
    private VoiceBroadcast voiceBroadcast = null;

    private TransactionManager transactionManager;
    private RtcConfig rtcConfig;
    private CallExtra callExtra;
    private JanusListener janusListener;
    private long startTime;
    private Context context;
    private String userId;
    /**
     * Peer connections keyed by remote user name; the concurrent map lets the work thread and
     * other callers iterate and remove entries without ConcurrentModificationException.
     */
    private Map<String, PeerConnectionManager> peerConnectionMap = new ConcurrentHashMap<>();
    /**
     * Set by clear() so that teardown runs only once, and reset to false by each new action passed
     * to handler().
     */
    private boolean closed = false;
    private boolean playSuccess = false;


    /**
     * Compared with "1.0" in handleAnswer(), where that version reports CALLING_TIME as soon as
     * the play signal is sent.
     */
    private String signalVersion = "1.0";
    private JanusRequest.CallAction callAction;
    private int joinType;
    private static final int STATISTICS_CALLING_TIME = 1;
    private static final int STATISTICS_CALLING_TIME_STEP = 1000;
    /**
     * Ticks on the main looper while a call is timed: each message reports elapsed whole seconds
     * and then queues the next one 1000 ms later, so it keeps running until clear() removes the
     * pending message.
     */
    private final Handler statisticsHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == STATISTICS_CALLING_TIME&&statisticsHandler!=null) {
                if(janusListener!=null){
                    HashMap<String,Object> result=getRequestKey();
                    long duration=System.currentTimeMillis()-startTime;
                    // Integer division truncates, so 2500 ms after startTime the listener receives
                    // callingTime 1.
                    result.put("callingTime",duration/1000);
                    janusListener.onStatusChange(JanusListener.StatusResult.CALLING_TIME,result);
                }
                // Requeued even when no listener is set, so the tick loop keeps going until
                // clear() cancels it.
                statisticsHandler.sendEmptyMessageDelayed(STATISTICS_CALLING_TIME,STATISTICS_CALLING_TIME_STEP);
            }
        }
    };

    /**
     * Builds the transaction manager, the ICE config and all managers up front, so a new handler
     * is ready to signal and capture straight away.
     */
    public ActionHandler(Context context,CallExtra callExtra) {
        this.context = context;
        this.callExtra = callExtra;
        userId = callExtra.getCurrentImUserName();
        transactionManager=new TransactionManager();
        initWebRtcConfig();
        initManager();
    }

    public void setJanusListener(JanusListener janusListener){
        this.janusListener=janusListener;
    }

    public void setStartTime(long startTime){
        this.startTime=startTime;
    }

    public long getStartTime(){
        return startTime;
    }

    public String getSignalVersion() {
        return signalVersion;
    }

    public void setSignalVersion(String signalVersion) {
        this.signalVersion = signalVersion;
    }

    public boolean isPlaySuccess() {
        return playSuccess;
    }

    public void setPlaySuccess(boolean playSuccess) {
        this.playSuccess = playSuccess;
    }

    public boolean isHasPlay() {
        return hasPlay;
    }

    public void setHasPlay(boolean hasPlay) {
        this.hasPlay = hasPlay;
    }

    public CallExtra getCallExtra() {
        return callExtra;
    }

    public TransactionManager getTransactionManager() {
        return transactionManager;
    }

    public SignalManager getSignalManager() {
        return signalManager;
    }

    public MediaManager getMediaManager() {
        return mediaManager;
    }

    public AvCallVoiceModuleManager getVoiceManager() {
        return voiceModuleManager;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Only posting the task is synchronized; the action itself runs later on the global work
     * thread. Managers are rebuilt there if a previous clear() nulled them, and the closed and
     * hasPlay flags are reset before dispatch so the new call can be torn down again.
     */
    public synchronized void handler(final JanusRequest.CallAction action) {
        LogUtils.i(TAG, "handle call Action:" + action.name()+"---"+action.ordinal());
        HandlerThreadUtils.runOnGlobalWorkThread(() -> {
            this.callAction=action;
            if (signalManager == null) {
                initManager();
            }
            closed = false;
            hasPlay = false;
            handleAction(action);
        });
    }

    /**
     * Each status payload starts as a fresh map that holds only the call key, so callers can add
     * entries without touching other events.
     */
    public HashMap getRequestKey() {
        HashMap result = new HashMap<>();
        result.put("key", callExtra.getKey());
        return result;
    }

    /**
     * Any connection already stored under the same name is replaced in the map without being
     * released; reconnect() removes the old one first.
     */
    public void createPeerConnection(String remoteUserName) {
        PeerConnectionManager connection = new PeerConnectionManager(this);
        connection.createPeerConnection(remoteUserName, rtcConfig);
        peerConnectionMap.put(remoteUserName, connection);
    }

    /**
     * Local audio and video tracks are muted before the connections are released. Removing entries
     * while iterating is allowed because the concurrent map's key view is weakly consistent.
     */
    public void closeConnection() {
        setAudioEnable(false);
        setVideoEnable(false);
        if (peerConnectionMap == null) {
            return;
        }
        for (String name : peerConnectionMap.keySet()) {
            removeConnection(name);
        }
    }

    /**
     * Releases the connection if one exists and then removes the key, so a missing name is
     * harmless.
     */
    public void removeConnection(String remoteUserName){
        if (peerConnectionMap == null) {
            return;
        }
        PeerConnectionManager peerConnection= peerConnectionMap.get(remoteUserName);
        if (peerConnection != null) {
            peerConnection.release();
        }
        peerConnectionMap.remove(remoteUserName);
    }

    /**
     * Rebuilds every connection except the local user's own and the one named "janus".
     */
    public void reconnectRemote() {
        if (peerConnectionMap == null) {
            return;
        }

        Iterator<PeerConnectionManager> iterator = peerConnectionMap.values().iterator();
        LogUtils.i(TAG, "reconnect to peer--size:" + peerConnectionMap.values().size());
        while (iterator.hasNext()) {
            PeerConnectionManager connection = iterator.next();
            if (connection == null) {
                continue;
            }
            String remoteUserName = connection.getUserName();
            if (TextUtils.equals(remoteUserName, userId) || TextUtils.equals(remoteUserName, "janus")) {
                continue;
            }
            LogUtils.i(TAG, "reconnect to peer connection:" + remoteUserName);
            reconnect(remoteUserName);
        }
    }

    /**
     * Applies the same filter as reconnectRemote() and returns the last matching connection the
     * map yields, or null if none match.
     */
    public PeerConnectionManager getRemotePeerConnection() {
        PeerConnectionManager peerConnection = null;
        if (peerConnectionMap == null) {
            return peerConnection;
        }

        Iterator<PeerConnectionManager> iterator = peerConnectionMap.values().iterator();
        while (iterator.hasNext()) {
            PeerConnectionManager connection = iterator.next();
            if (connection == null) {
                continue;
            }
            String remoteUserName = connection.getUserName();
            if (TextUtils.equals(remoteUserName, userId) || TextUtils.equals(remoteUserName, "janus")) {
                continue;
            }
            peerConnection = connection;
        }
        return peerConnection;
    }

    public int getPeerConnectionSize() {
        int result = 0;
        if (peerConnectionMap != null) {
            result = peerConnectionMap.size();
        }
        return result;
    }

    /**
     * Order matters: the old connection is released before a new one is created under the same
     * key, and the signals are sent only once that new connection is in the map.
     */
    public void reconnect(String remoteUserName) {
        removeConnection(remoteUserName);
        createPeerConnection(remoteUserName);
        signalManager.sendRtcInit(userId, remoteUserName);
        signalManager.sendConnect(userId, remoteUserName);
    }

    @Nullable
    public PeerConnectionManager getConnection(String username) {
        if (peerConnectionMap == null || TextUtils.isEmpty(username)) {
            return null;
        }
        return peerConnectionMap.get(username);
    }

    /**
     * Posted to the UI thread. The timer is started only when a listener is set. ANSERED or
     * PLAY_SUCCESS starts CallingService with the joinType stored by handleJoin(), and FINISHED
     * triggers the full teardown.
     */
    public synchronized void onStatusChange(JanusListener.StatusResult result, final HashMap args) {
        HandlerThreadUtils.runOnUIThread(()->{
            if (janusListener != null) {
                startTimeStatistics(result);
                janusListener.onStatusChange(result, args);
            }

            if (result == JanusListener.StatusResult.ANSERED||result== JanusListener.StatusResult.PLAY_SUCCESS) {
                if (context != null) {
                    Intent service = new Intent(context, CallingService.class);
                    service.putExtra("calling_type", joinType);
                    context.startService(service);
                }
            }

            if (result == JanusListener.StatusResult.FINISHED) {
                clear();
            }
        });
    }

    /**
     * The caller's clock starts when the call is answered, and the callee's clock starts when play
     * succeeds. The startTime==0 check stops repeated events from restarting the clock; clear()
     * sets it back to 0 for the next call.
     */
    private void startTimeStatistics(JanusListener.StatusResult result) {
        if (callExtra == null) {
            return;
        }
        if (callExtra.isHost() && result == JanusListener.StatusResult.ANSERED) {
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
                statisticsHandler.sendEmptyMessageDelayed(STATISTICS_CALLING_TIME,STATISTICS_CALLING_TIME_STEP);
            }

        } else if (!callExtra.isHost() && result == JanusListener.StatusResult.PLAY_SUCCESS && startTime==0) {
            startTime = System.currentTimeMillis();
            statisticsHandler.sendEmptyMessageDelayed(STATISTICS_CALLING_TIME,STATISTICS_CALLING_TIME_STEP);
        }
    }

    /**
     * Acts only on each connection's local stream, so it mutes or unmutes the microphone for every
     * peer.
     */
    public void setAudioEnable(boolean isEnable) {
        if (peerConnectionMap == null) {
            return;
        }

        Iterator<PeerConnectionManager> iterator = peerConnectionMap.values().iterator();
        while (iterator.hasNext()) {
            PeerConnectionManager connection = iterator.next();
            if (connection != null) {
                MediaStream stream = connection.getLocalMediaStream();
                setAudioEnable(stream, isEnable);
            }
        }
    }

    /**
     * Skips the connection that belongs to the local user and toggles the audio tracks of every
     * other remote stream, for example to silence the other side during a system call.
     */
    public void setRemoteAudioEnable(boolean isEnable) {
        if (peerConnectionMap == null) {
            return;
        }
        Iterator<PeerConnectionManager> iterator = peerConnectionMap.values().iterator();
        while (iterator.hasNext()) {
            PeerConnectionManager connection = iterator.next();
            if (connection != null) {
                String remoteUserId = connection.getUserName();
                if (!TextUtils.equals(remoteUserId, userId)) {
                    MediaStream stream = connection.getRemoteMediaStream();
                    setAudioEnable(stream, isEnable);
                }
            }
        }
    }

    /**
     * Acts on local video tracks only, so remote peers stop receiving frames while the camera
     * capture itself keeps running.
     */
    public void setVideoEnable(boolean isEnable) {
        if (peerConnectionMap == null) {
            return;
        }
        Iterator<PeerConnectionManager> iterator = peerConnectionMap.values().iterator();
        while (iterator.hasNext()) {
            PeerConnectionManager connection = iterator.next();
            if (connection != null) {
                MediaStream stream = connection.getLocalMediaStream();
                setVideoTrackEnable(stream, isEnable);
            }
        }
    }

    /**
     * 发送本地视频以及音频的状态
     */
    public void sendMicrAndCameraState() {
        /**
         * 保存的是已关闭状态，所以取相反的值作为开启状态
         */
        boolean microphoneState = !AudioVideoCallContext.Companion.getHasClosedMic();
        boolean cameraSate = !AudioVideoCallContext.Companion.getMineHasClosedCamera();
        LogUtils.i(TAG, "send microphone and camera state. microphoneState=" + microphoneState + ",cameraSate=" + cameraSate);
        // For example, if the mic has been closed and the camera has not, this sends mic false and
        // camera true.
        sendAndSetMediaState(microphoneState, cameraSate);
    }

    /**
     * Applies the states to the local tracks first and then sends them to the peers as the strings
     * "true" or "false", with an empty second argument.
     */
    public void sendAndSetMediaState(boolean microphoneState, boolean cameraSate) {
        setAudioEnable(microphoneState);
        setVideoEnable(cameraSate);
        String mic_enable = String.valueOf(microphoneState);
        String vide_enable = String.valueOf(cameraSate);
        signalManager.sendControl(userId, "", mic_enable, vide_enable);
    }

    public void handleCameraAction() {
        boolean cameraSate = !AudioVideoCallContext.Companion.getMineHasClosedCamera();
        LogUtils.i(TAG, "handle camera action result. cameraSate=" + cameraSate);
        if (cameraSate) {
            startLocalCamera();
        } else {
            stopLocalCamera();
        }
    }

    /**
     * Safe to call more than once because of the closed guard. The service is stopped, the ticker
     * is cancelled and startTime is reset right away on the calling thread, while the connection
     * and manager teardown is posted to the work thread. The connections are closed before the
     * signal manager is disposed.
     */
    public synchronized void clear() {
        if (closed) {
            return;
        }
        if (context != null) {
            context.stopService(new Intent(context, CallingService.class));
        }
        LogUtils.i(TAG, "clear calling !!!");
        if (statisticsHandler != null) {
            statisticsHandler.removeMessages(STATISTICS_CALLING_TIME);
        }
        closed = true;
        startTime = 0;
        AudioVideoCallService.getInstance().cancelPersonAdd(callExtra.getKey());
        HandlerThreadUtils.runOnGlobalWorkThread(()->{
            closeConnection();
            if (signalManager != null) {
                signalManager.dispose();
                signalManager = null;
            }
            if (voiceBroadcast != null) {
                voiceBroadcast.unRegister();
                voiceBroadcast = null;
            }

            stopLocalCamera();
            if (mediaManager != null) {
                mediaManager.dispose();
                mediaManager = null;
            }
            if (voiceModuleManager != null) {
                voiceModuleManager.dispose();
                voiceModuleManager = null;
            }
        });
    }

    /**
     * Skips a null stream, a null or empty track list, and any null track in it.
     */
    private void setAudioEnable(MediaStream stream, boolean isEnable) {
        LogUtils.v(TAG, "set audio track enable. enable=" + isEnable);
        if (stream == null) {
            return;
        }

        List<AudioTrack> audioTracks = stream.audioTracks;
        if (audioTracks != null && audioTracks.size() > 0) {
            for (int i = 0; i < audioTracks.size(); i++) {
                AudioTrack audioTrack = audioTracks.get(i);
                if (audioTrack == null) {
                    continue;
                }
                audioTrack.setEnabled(isEnable);
            }
        }
    }

    /**
     * Returns early if the stream or its track list is null; null tracks are skipped.
     */
    private void setVideoTrackEnable(MediaStream stream, boolean isEnable) {
        LogUtils.i(TAG, "set video track enable. enable=" + isEnable);
        if (stream == null) {
            return;
        }

        List<VideoTrack> videTrackList = stream.videoTracks;
        if (videTrackList == null) {
            return;
        }

        for (int i = 0; i < videTrackList.size(); i++) {
            VideoTrack videoTrack = videTrackList.get(i);
            if (videoTrack == null) {
                continue;
            }
            videoTrack.setEnabled(isEnable);
        }
    }

    /**
     * Does nothing once clear() has nulled mediaManager. The render container is attached before
     * capture starts, and after capture starts the handler reports LOCAL_STREAM_READY.
     */
    private void startLocalCamera() {
        if (mediaManager == null) {
            return;
        }
        mediaManager.setMyCameraCaptureViewContainer(AudioVideoCallContext.Companion.getVideoRenderViewSelf());

        /**
         * 稍等片刻再开始采集
         */
        try {
            // Blocks the calling thread, normally the work thread when reached through
            // handleAnswer().
            Thread.sleep(150);
        } catch (InterruptedException e) {
            LogUtils.e(TAG, e.toString());
        }
        mediaManager.startCapture();

        mediaManager.setCameraOpenState(true);
        onStatusChange(JanusListener.StatusResult.LOCAL_STREAM_READY, getRequestKey());
    }

    private void stopLocalCamera() {
        if (mediaManager != null) {
            mediaManager.stopCapture();
            mediaManager.setCameraOpenState(false);
        }
    }

    /**
     * Returns 1 when the local camera is on and 0 otherwise, the same encoding handleJoin() uses
     * for video and audio joins.
     */
    public int getAnswerType() {
        boolean cameraState = !AudioVideoCallContext.Companion.getMineHasClosedCamera();
        return cameraState ? 1 : 0;
    }

    /**
     * Creates only the managers that are missing, but calls register() on the voice broadcast
     * every time this runs, including when it already existed.
     */
    private void initManager() {
        if (signalManager == null) {
            signalManager = new SignalManager(this);
        }

        if (mediaManager == null) {
            mediaManager = new MediaManager(context);
        }

        if (voiceBroadcast == null) {
            voiceBroadcast = new VoiceBroadcast(context.getApplicationContext(), this);
        }
        voiceBroadcast.register();

        if(voiceModuleManager==null){
            voiceModuleManager = new AvCallVoiceModuleManager();
        }
    }

    /**
     * Parses a fixed STUN/TURN server list into rtcConfig; if the JSON fails to parse, rtcConfig
     * stays null and createPeerConnection() passes null on.
     */
    private void initWebRtcConfig() {
        String iceServerInfo="{\n" +
                "  \"iceServers\": [\n" +
                "    {\n" +
                "      \"urls\": \"stun:203.0.113.10:3478\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"urls\": \"turn:203.0.113.10:3478\",\n" +
                "      \"credential\": \"YOUR_TURN_CREDENTIAL\",\n" +
                "      \"username\": \"YOUR_TURN_USERNAME\"\n" +
                "    }\n" +
                "  ]\n" +
                "}";
        try {
            JSONObject jsonObject=new JSONObject(iceServerInfo);
            rtcConfig = new RtcConfig();
            rtcConfig.setIceServersInfo(jsonObject);
        } catch (JSONException e) {
            LogUtils.e(TAG,e.toString());
        }
    }

    /**
     * Called on the work thread with callAction already set, which handleAnswer() reads to decide
     * whether to start the camera.
     */
    private void handleAction(JanusRequest.CallAction action) {
        switch (action) {
            case JOIN_BY_VIDEO:
                joinByVideo();
                break;
            case JOIN_BY_AUDIO:
                joinByAudio();
                break;
            case ANSWER_BY_AUDIO:
                answerByAudio();
                break;
            case ANSWER_BY_VIDEO:
                answerByVideo();
                break;
            case CANCEL:
                cancel();
                break;
            case HANGUP:
                hangup();
                break;
            case REJECT:
                reject();
                break;
            case SWITCH_CAMERA:
                switchCamera();
                break;
            case MEDIA_CONTROL:
                sendMicrAndCameraState();
                break;
            // Restores both local and remote audio and then reconnects the websocket. The stop
            // case below only mutes audio and sends no signal.
            case RESUME_FROM_SYSTEM_CALL:
                setAudioEnable(true);
                setRemoteAudioEnable(true);
                signalManager.webSocketReconnect();
                break;
            case STOP_FROM_SYSTEM_CALL:
                setAudioEnable(false);
                setRemoteAudioEnable(false);
                break;
            default:
                LogUtils.w(TAG, "Unknown action. action:" + action);
                break;
        }
    }

    private void joinByVideo(){
        handleJoin(1);
    }

    private void answerByVideo(){
        handleAnswer();
    }

    private void joinByAudio(){
        handleJoin(0);
    }

    private void answerByAudio(){
        handleAnswer();
    }

    private void switchCamera(){
        mediaManager.switchCamera(null);
    }

    /**
     * Sends a leave signal with a fixed reason code and then FINISHED, which runs clear() on the
     * UI thread.
     */
    private void reject(){
        String reason = String.valueOf(1486);
        signalManager.sendLeave(callExtra.getBizType(), callExtra.getKey(), userId, "", reason);
        onStatusChange(JanusListener.StatusResult.FINISHED, getRequestKey());
    }

    private void hangup(){
        signalManager.sendLeave(callExtra.getBizType(), callExtra.getKey(), userId, "", "");
        onStatusChange(JanusListener.StatusResult.FINISHED, getRequestKey());
    }

    /**
     * The leave reason code depends on whether this side hosts the call.
     */
    private void cancel(){
        String reason;
        if (callExtra.isHost()) {
            reason = String.valueOf(1487);
        } else {
            reason = String.valueOf(1408);
        }
        signalManager.sendLeave(callExtra.getBizType(), callExtra.getKey(), userId, "", reason);
        onStatusChange(JanusListener.StatusResult.FINISHED, getRequestKey());
    }

    /**
     * The play signal carries the answer type taken from the camera state. The camera is started
     * only for a video answer, and the mic and camera state are sent even if the play signal could
     * not be sent. sendMicrAndCameraState() uses signalManager without a null check.
     */
    private void handleAnswer() {
        if(callExtra!=null&&signalManager!=null){
            LogUtils.i(TAG,"handleAnswer----send play signal to start peer connection media data transport");
            signalManager.sendPlay(callExtra.getBizType(), callExtra.getKey(), userId, "", getAnswerType());
            hasPlay = true;
            if(TextUtils.equals(signalVersion,"1.0")){
                onStatusChange(JanusListener.StatusResult.CALLING_TIME, getRequestKey());
            }
        }else{
            LogUtils.e(TAG,"send play failed. callExtra:"+callExtra+", signalManager:"+signalManager);
        }
        if(callAction==JanusRequest.CallAction.ANSWER_BY_VIDEO){
            handleCameraAction();
        }
        sendMicrAndCameraState();
    }

    @SuppressLint("InvalidWakeLockTag")
    private void handleJoin(int type) {
        // Reports CONNECT before opening the websocket. joinType is kept for the CallingService
        // start in onStatusChange(): 1 for a video join, 0 for audio.
        onStatusChange(JanusListener.StatusResult.CONNECT, getRequestKey());
        signalManager.webSocketConnect();
        joinType = type;
    }

    //切换免提状态
    public boolean switchSpeakerAction(boolean isSpeakerPhoneOn) {
        boolean isSwitchSuccess = false;
        if(voiceModuleManager!=null){
            return voiceModuleManager.setSpeakerPhoneOn(isSpeakerPhoneOn);
        }
        return isSwitchSuccess;
    }

    /**
     * Returns false when no voice module manager exists, for example after clear().
     */
    public boolean isBluetoothOrHeadsetEnable(){
        if(voiceModuleManager!=null){
            return voiceModuleManager.isBluetoothOrHeadsetEnable();
        }
        return false;
    }

}
