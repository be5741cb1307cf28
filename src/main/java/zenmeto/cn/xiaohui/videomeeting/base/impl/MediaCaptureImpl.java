/*
 * Manages the local WebRTC media side of a meeting. It lazily builds a single
 * PeerConnectionFactory on a shared EGL context, plus a front camera capturer that feeds a video
 * source and a disabled track in a local media stream, and it can add an audio source and a screen
 * capture source. Open and close requests first check the host, mute and permission fields in the
 * member and meeting JSON held by the service. They then move to a worker thread, where they
 * update the flags, send control signals and ask the service to close or reconnect publishing
 * connections. A main-looper Handler drives the delayed local preview rendering and a
 * once-per-second speaking-state report; camera and screen share exclude each other.
 */
package zenmeto.cn.xiaohui.videomeeting.base.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IDispose;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMediaCapture;
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog;
import zenmeto.cn.xiaohui.videomeeting.base.util.ThreadUtils;
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderView;
import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent;
import zenmeto.cn.xiaohui.videomeeting.utils.VideoMeetingCameraResizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.voiceengine.WebRtcAudioUtils;

import static android.view.View.VISIBLE;

/**
 * Holds native WebRTC objects created through its own factory; dispose releases them in dependency
 * order, ending with the factory.
 */
public final class MediaCaptureImpl implements IMediaCapture, IDispose {

    public static final String TAG = "xhmeeting";

    /**
     * Static, so every instance and every renderer, encoder and texture helper share one EGL
     * context; dispose never clears these two fields, so a later instance reuses them.
     */
    public static EglBase ROOT_EGL_BASE = null;
    public static EglBase.Context EGL_BASE_CONTEXT = null;
    private MeetingServiceImpl service = null;
    private Context context = null;
    private PeerConnectionFactory peerConnectionFactory = null;
    private CameraVideoCapturer cameraVideoCapturer = null;
    private SurfaceTextureHelper surfaceTextureHelper = null;
    private VideoSource videoSource = null;
    private VideoTrack localVideoTrack = null;
    private MediaStream localMediaStream = null;
    private AudioSource audioSource = null;
    private ViewGroup localCameraRenderContainer = null;
    /**
     * Default capture format of 640x480 at 20 fps. startCapture and changeCaptureFormat replace
     * each value only when the new one is positive, and the screen capturer reuses videoFrames as
     * its frame rate.
     */
    private int videoWidth = 640;
    private int videoHeight = 480;
    private int videoFrames = 20;
    /**
     * 0 means the front camera, which is mirrored in the preview; it changes only in the
     * switchCamera completion callback.
     */
    private int cameraId = 0;
    /**
     * True from a successful openVideoOnSubThread open until a close or dispose. It stops the
     * capturer being started or stopped twice, and it blocks screen sharing while set.
     */
    private boolean cameraOpenState = false;
    /**
     * The defaults mean that openAudioAndVideoByPreset opens the microphone but not the camera,
     * unless initAudioVideoFlag or the setters change these flags before it runs.
     */
    private boolean initAudioFlag = true;
    private boolean initVideoFlag = false;
    /**
     * One timestamp shared by the audio and video toggles, so toggling video within 2500 ms of an
     * accepted audio toggle is rejected too.
     */
    private long lastSwitchTimesamp = 0;
    private static final int MIN_CLICK_TIME_INTERVAL = 2500;
    private SurfaceViewRenderer localCameraRenderView = null;
    public static final int MESSAGE_CHECKING_SPEAKER_VOLUME = 0x02;
    public static final int MESSAGE_CHECKING_UNSPEAKER_VOLUME_ASSIGN_DELAY = 0x03;
    /**
     * lastSpaekState is the last speaking status reported to the operator. lastSpeakStateKeepTime
     * counts the checks since then, so that an unchanged status is still sent again from time to
     * time.
     */
    private boolean lastSpaekState = false;
    private boolean spaekingState = false;
    private int lastSpeakStateKeepTime = 5;
    /**
     * Reset value for lastSpeakStateKeepTime. With one-second checks, a report sets it to 5 and
     * the same check lowers it to 4. It then reaches -1 after five more checks, so the sixth check
     * sends the same status again, about every 6 seconds.
     */
    private static final int SAME_STATUS_SEND_INTERVAL = 5;
    /**
     * Set only after the share-material start reports code 0. While true, openVideo refuses to
     * start and closes of connections are told a share is running.
     */
    private boolean screenShareStatus = false;
    private VideoSource screenVideoSource = null;
    private VideoCapturer screenVideoCapturer = null;

    /**
     * Delay in ms used both for the first local preview render and before connection changes in
     * openVideoOnSubThread.
     */
    private static final int RENDER_VIEW_DELAY = 100;

    /**
     * Only the chain from the latest openVideoOnSubThread call is kept here, so dispose can cancel
     * only that one.
     */
    private Disposable showLocalCameraDisposable;

    /**
     * Device type passed to service.reconnectPeerConnection by the audio and video open paths.
     */
    public static final int DEVICE_TYPE_AUDIO = 0x00;
    public static final int DEVICE_TYPE_VIDEO = 0x01;

    public static final int MESSAGE_RENDER_VIEW_CODE = 0x04;

    /**
     * The factory is built asynchronously on an executor, so callers may run before it exists.
     * openAudioAndVideoByPreset and getPeerConnectionFactory then build it synchronously, and the
     * synchronized null check makes sure only one factory is created.
     */
    public MediaCaptureImpl(MeetingServiceImpl service) {
        this.service = service;
        context = service.getContext();
        // Creates the shared EGL context on the calling thread first, so the encoder and decoder
        // factories built on the executor find it ready.
        getEglBaseContext();
        ThreadUtils.runOnExecutor(() -> {
            createPeerConnectionFactory(context.getApplicationContext());
        });
    }

    /**
     * 创建peerconnectionFactory
     *
     * @param context
     */
    private synchronized void createPeerConnectionFactory(Context context) {
        // Checked inside the synchronized method, so a caller that waited for the constructor's
        // task sees the finished factory and returns without building a second one.
        if (peerConnectionFactory == null) {
            AudioDeviceModule audioDeviceModule = JavaAudioDeviceModule
                    .builder(context)
                    .createAudioDeviceModule();
            // The hardware-capable encoder factory uses the shared EGL context; the two library
            // flags enable the Intel VP8 encoder and H.264 high profile.
            VideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(getEglBaseContext(), true, true);
            VideoDecoderFactory videoDecoderFactory = new DefaultVideoDecoderFactory(getEglBaseContext());

            videoDecoderFactory = new SoftwareVideoDecoderFactory();

            PeerConnectionFactory.InitializationOptions initializationOptions = PeerConnectionFactory.InitializationOptions.builder(context)
                    .createInitializationOptions();

            // The library requires this global initialization before any factory is built.
            PeerConnectionFactory.initialize(initializationOptions);

            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();

            PeerConnectionFactory.Builder builder = PeerConnectionFactory.builder()
                    .setVideoEncoderFactory(encoderFactory)
                    .setVideoDecoderFactory(videoDecoderFactory)
                    .setAudioDeviceModule(audioDeviceModule)
                    .setOptions(options);

            peerConnectionFactory = builder.createPeerConnectionFactory();
            audioDeviceModule.release();
            // The stream gets only a video track here; audio is not added to it. The track is
            // created disabled, so no frames reach sinks until openVideoOnSubThread or
            // renderToLocalView enables it.
            localMediaStream = createMediaStream("localMediaStream");

            // This also opens the front camera capturer. On a device with no front camera it
            // returns null, and the stream then stays without video.
            localVideoTrack = createVideoTrack("localVideoTrack", false);
            if (localVideoTrack != null) {
                localMediaStream.addTrack(localVideoTrack);
            }

        }
    }

    /**
     * 获取本地媒体流
     *
     * @return
     */
    public MediaStream getLocalMediaStream() {
        return localMediaStream;
    }

    /**
     * Needs peerConnectionFactory already set; in this class it is called only right after the
     * factory is built.
     */
    public MediaStream createMediaStream(String label) {
        MediaStream mediaStream = peerConnectionFactory.createLocalMediaStream(label);
        MeetingLog.i(TAG, "create mediaStream with tag=" + label + ". stream=" + mediaStream.toString());
        return mediaStream;
    }

    /**
     * 获取EglBaseContext
     *
     * @return
     */
    public EglBase.Context getEglBaseContext() {
        // Creates the root EGL base only on first use and then keeps returning the same context.
        if (EGL_BASE_CONTEXT == null) {
            if (ROOT_EGL_BASE == null) {
                ROOT_EGL_BASE = EglBase.create();
            }
            EGL_BASE_CONTEXT = ROOT_EGL_BASE.getEglBaseContext();
        }
        return EGL_BASE_CONTEXT;
    }

    /**
     * Sets the initial microphone and camera state from the member and meeting JSON. Audience
     * members get both off. A non-host loses audio when the meeting is muted and loses video when
     * cameras are disabled. For example, a non-host with allowMic 1 in a muted meeting gets
     * audioTrackFlag false and openAudio is not called.
     */
    public void openAudioAndVideoByPreset() {
        // The constructor builds the factory asynchronously, so it may still be missing here; the
        // synchronized create either builds it or waits for the running build.
        if (peerConnectionFactory == null) {
            createPeerConnectionFactory(context.getApplicationContext());
        }
        // Unlike the getters below, this reads the member JSON with no null check, so the service
        // must already hold the member info.
        JSONObject meInfo = service.getMyselfMemberInfo();
        boolean isHost = meInfo.optBoolean("host");
        // 是否允许说话
        int allowMic = meInfo.optInt("allowMic");
        boolean isAudience = service.getAudienceIdentity();
        if (isAudience) {
            initAudioFlag = false;
            initVideoFlag = false;
        } else {
            if (!isHost) {
                JSONObject meetingInfo = service.getMeetingInfo();
                // 是否全员静音禁言
                boolean muted = meetingInfo.optBoolean("muted");
                if (muted) {
                    initAudioFlag = false;
                }
                // 全员禁像头
                boolean disableVideo = meetingInfo.optBoolean("disableCamera");
                if (disableVideo) {
                    initVideoFlag = false;
                }
            }
        }
        // A non-host whose allowMic is not 1 gets neither an openAudio call nor an audioTrackFlag
        // write, so the existing flag is left unchanged.
        if (isHost || allowMic == 1) {
            if (initAudioFlag) {
                // isJanus is false here, so this open sends the signal and updates the state but
                // does not reconnect publishing connections.
                openAudio(true, false,null);
            } else {
                try {
                    // Writes into the JSON object the service returned; getAudioFlag reads the
                    // same key back.
                    meInfo.put("audioTrackFlag", false);
                } catch (Exception err) {
                    MeetingLog.e(TAG, err);
                }
            }
        }
        int allowCamera = meInfo.optInt("allowCamera");
        if (isHost || allowCamera == 1) {
            if (initVideoFlag) {
                openVideo(true, false,null);
            } else {
                try {
                    meInfo.put("videoTrackFlag", false);
                } catch (Exception err) {
                    MeetingLog.e(TAG, err);
                }
            }
        }
        // One combined control signal carries both initial states; audience members send nothing.
        if (!isAudience) {
            // 同步控制桥接层控制信令
            service.getSignalImpl().sendControlSignalAndUpdateMeetingState("", String.valueOf(initAudioFlag), String.valueOf(initVideoFlag));
        }
    }


    @Override
    public void setMyCameraCaptureViewContainer(ViewGroup viewGroup) {
        if (viewGroup != null) {
            localCameraRenderContainer = viewGroup;
            Message message = Message.obtain();
            message.what = MESSAGE_RENDER_VIEW_CODE;
            message.obj = viewGroup;
            handler.sendMessageDelayed(message, RENDER_VIEW_DELAY);

        }
    }

    /**
     * For a VideoRenderView container, it puts the inner surface on top so the local preview draws
     * over other video surfaces. It then renders only if the member's videoTrackFlag is currently
     * true.
     */
    private void renderMyCameraCaptureViewDelay(ViewGroup localCameraRenderContainer) {
        if (localCameraRenderContainer instanceof VideoRenderView) {
            ((VideoRenderView) localCameraRenderContainer).videoView.setZOrderOnTop(true);
            ((VideoRenderView) localCameraRenderContainer).videoView.setZOrderMediaOverlay(true);
        }
        renderToLocalViewOnMainThread(localCameraRenderContainer, this.getVideoFlag());
    }

    @Override
    public void startCapture(int width, int height, int fps, ICallback<String> callback) {
        // Non-positive arguments keep the current value. For example, startCapture(0, 720, 0)
        // gives 640x720 at 20 fps. The new format is used only if the capturer is started now,
        // that is, if the camera was not already open.
        if (width > 0) {
            videoWidth = width;
        }
        if (height > 0) {
            videoHeight = height;
        }
        if (fps > 0) {
            videoFrames = fps;
        }
        // The two-argument openVideo passes isOpen as isJanus, so starting also reconnects the
        // video publishing connection and stopping closes the connections.
        openVideo(true,callback);
    }

    @Override
    public void startCapture(ICallback<String> callback) {
        openVideo(true,callback);
    }

    @Override
    public void stopCapture(ICallback<String> callback) {
        openVideo(false,callback);
    }

    @Override
    public void changeCaptureFormat(int width, int height, int fps) {
        // An exact match returns early. Otherwise non-positive values are kept, and the format is
        // pushed to the capturer only if one exists; without one it is used at the next start.
        if (videoWidth == width && videoHeight == height && videoFrames == fps) {
            return;
        }
        if (width > 0) {
            videoWidth = width;
        }
        if (height > 0) {
            videoHeight = height;
        }
        if (fps > 0) {
            videoFrames = fps;
        }
        if (cameraVideoCapturer != null) {
            cameraVideoCapturer.changeCaptureFormat(videoWidth, videoHeight, videoFrames);
        }
    }

    @Override
    public void switchCamera(ICallback<String> callback) {
        // cameraId is set when the capturer reports the switch done and is not changed on error. 0
        // is the starting front camera chosen by initCamera, and it is the one shown mirrored.
        if (cameraVideoCapturer != null) {
            // The switch runs asynchronously in the library; both handlers are called later, not
            // before switchCamera returns.
            cameraVideoCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean b) {
                    MeetingLog.i(TAG, "camera switch done.");
                    // The library passes true when the new camera faces front, so front maps to 0
                    // and back to 1.
                    cameraId = b ? 0 : 1;
                    if (callback != null) {
                        callback.onSuccess(0, "", String.valueOf(b));
                    }
                    if (localCameraRenderView != null) {
                        // Only the front camera preview is mirrored; the same rule is applied
                        // again whenever the frame resolution changes.
                        boolean mirror = cameraId == 0;
                        localCameraRenderView.setMirror(mirror);
                    }
                }

                @Override
                public void onCameraSwitchError(String errMessage) {
                    MeetingLog.i(TAG, "camera switch error:" + errMessage);
                    if (callback != null) {
                        // Failures also arrive through onSuccess, with code -1 and the error text,
                        // so callers must check the code.
                        callback.onSuccess(-1, errMessage, "");
                    }
                }
            });
        }
    }

    @Override
    public void setCameraId(int id, ICallback<String> callback) {
        // Ids other than 0 and 1, and the id already in use, return without calling the callback.
        // With two cameras, one switch always moves to the other id.
        if (id != 0 && id != 1) {
            return;
        }
        if (cameraId != id) {
            switchCamera(callback);
        }
    }

    @Override
    public int getCameraId() {
        return cameraId;
    }

    /**
     * Read only by openAudioAndVideoByPreset, so they must be set before it runs. The open paths
     * later overwrite them with each requested state.
     */
    @Override
    public void initAudioVideoFlag(boolean audioFlag, boolean videoFlag) {
        initAudioFlag = audioFlag;
        initVideoFlag = videoFlag;
    }

    public void setInitAudioFlag(boolean audioFlag) {
        initAudioFlag = audioFlag;
    }

    public void setInitVideoFlag(boolean videoFlag) {
        initVideoFlag = videoFlag;
    }

    public boolean getInitAudioFlag() {
        return initAudioFlag;
    }

    public boolean getInitVideoFlag() {
        return initVideoFlag;
    }

    /**
     * The current state lives in the service's member JSON, not in this class; a missing JSON or
     * key reads as false.
     */
    @Override
    public boolean getAudioFlag() {
        JSONObject meInfo = service.getMyselfMemberInfo();
        if (meInfo != null) {
            return meInfo.optBoolean("audioTrackFlag");
        }
        return false;
    }

    @Override
    public boolean getAudioAllowState() {
        JSONObject meInfo = service.getMyselfMemberInfo();
        if (meInfo != null) {
            // 是否允许说话
            int allowMic = meInfo.optInt("allowMic");
            return allowMic == 1;
        }
        return false;
    }

    @Override
    public boolean getVideoFlag() {
        JSONObject meInfo = service.getMyselfMemberInfo();
        if (meInfo != null) {
            return meInfo.optBoolean("videoTrackFlag");
        }
        return false;
    }

    @Override
    public boolean getVideoAllowState() {
        JSONObject meInfo = service.getMyselfMemberInfo();
        if (meInfo != null) {
            // 是否允许视频
            int allowCamera = meInfo.optInt("allowCamera");
            return allowCamera == 1;
        }
        return false;
    }

    /**
     * A non-host who is muted and not allowed to speak gets a prompt event and no change. The
     * permission check comes before the debounce, so this rejection does not move the timestamp.
     */
    @Override
    public void switchAudioFlag(ICallback<String> callback) {
        long currentTime = System.currentTimeMillis();
        MeetingLog.i(TAG, "switchAudioFlag() called：" + currentTime);
        boolean currentFlag = getAudioFlag();
        if (!service.isHost()) {
            if (!currentFlag && !getAudioAllowState()) {
                EventBus.getDefault().post(new MessageEvent(1,
                    context.getString(R.string.meeting_prohibit_audio)));
                return;
            }
        }
        // Debounce trace: an accepted toggle at 1000 ms sets the timestamp, and a click at 3000 ms
        // is rejected because 2000 < 2500, without updating the timestamp, so a click at 3600 ms
        // passes.
        if (currentTime - lastSwitchTimesamp < MIN_CLICK_TIME_INTERVAL) {
            EventBus.getDefault().post(new MessageEvent(1,
                    context.getString(currentFlag ? R.string.meeting_fast_open_audio : R.string.meeting_fast_close_audio)));
            return;
        }
        lastSwitchTimesamp = currentTime;
        // Goes through the two-argument openAudio, so opening also reconnects the audio publishing
        // connection and closing closes the connections.
        boolean newFlag = !currentFlag;
        openAudio(newFlag,callback);
    }

    @Override
    public void switchVideoFlag(ICallback<String> callback) {
        long currentTime = System.currentTimeMillis();
        MeetingLog.i(TAG, "switchVideoFlag() called：" + currentTime);
        // Same checks as switchAudioFlag, using the camera permission; it shares the timestamp
        // with the audio toggle.
        boolean currentFlag = getVideoFlag();
        if (!service.isHost()) {
            if (!currentFlag && !getVideoAllowState()) {
                EventBus.getDefault().post(new MessageEvent(1,
                    context.getString(R.string.meeting_prohibit_video)));
                return;
            }
        }
        if (currentTime - lastSwitchTimesamp < MIN_CLICK_TIME_INTERVAL) {
            EventBus.getDefault().post(new MessageEvent(1,
                    context.getString(currentFlag ? R.string.meeting_fast_open_video : R.string.meeting_fast_close_video)));
            return;
        }
        lastSwitchTimesamp = currentTime;
        boolean newFlag = !currentFlag;
        openVideo(newFlag,callback);
    }

    /**
     * 获取peerconnectionFactory，未创建时先创建
     *
     * @return
     */
    public PeerConnectionFactory getPeerConnectionFactory() {
        // The null check outside the lock is only a shortcut. If the constructor's build is
        // running, this call waits on the synchronized method and then gets that same factory.
        if (peerConnectionFactory == null) {
            createPeerConnectionFactory(context.getApplicationContext());
        }
        return peerConnectionFactory;
    }

    @Override
    public void openAudio(boolean isOpen,  ICallback<String> callback) {
        // isOpen doubles as isJanus, so only opens reconnect publishing connections.
        openAudio(isOpen,isOpen,callback);
    }

    public void openAudio(boolean isOpen, boolean isJanus,  ICallback<String> callback) {
        JSONObject meetInfo = service.getMeetingInfo();
        // Only opening by a non-host in a muted meeting is gated, and it needs allowMic 1. A
        // refused open returns without calling the callback, and closing is never gated.
        if(isOpen && !service.isHost()){
            if(meetInfo != null && meetInfo.optBoolean("muted")){
                JSONObject mySelf = service.getMyselfMemberInfo();
                if(mySelf != null){
                    int status = mySelf.optInt("allowMic");
                    if(status != 1){
                        return;
                    }
                }
            }
        }
        // Audience members are dropped on the worker thread, again without any callback.
        ThreadUtils.runOnExecutor(()->{
            boolean isAudience = service.getAudienceIdentity();
            if (!isAudience) {
                setInitAudioFlag(isOpen);
                openAudioOnSubThread(isOpen, isJanus, callback);
            }
        });
    }

    /**
     * Works on the publishing connections through the service and does not touch any audio track
     * object here. It stops the speaker check, signals and records the new state, waits 75 ms,
     * then closes or reconnects, and always reports success.
     */
    public void openAudioOnSubThread(boolean isOpen,boolean isJanus, ICallback<String> callback) {
        if (!isOpen) {
            checkingSpeakerVolume(false);
        }
        service.getSignalImpl().sendControlSignalAndUpdateMeetingState("", String.valueOf(isOpen),null);
        service.updateLocalAudioAndVideoState(String.valueOf(isOpen),"");
        // 稍等片刻再处理推流连接
        sleep(75);
        if (!isOpen) {
            //所有推流媒体连接全部关闭
            service.doCloseAllPeerConnection(screenShareStatus);
        }else{
            // While sharing the screen, the audio reconnect passes the screen capturer so the
            // rebuilt connection keeps the shared screen; otherwise it passes no capturer.
            if (isJanus) {
                if(screenShareStatus){
                    service.reconnectPeerConnection(DEVICE_TYPE_AUDIO,2,screenVideoCapturer);
                }else{
                    service.reconnectPeerConnection(DEVICE_TYPE_AUDIO, 1, null);
                }
            }
        }
        if(callback != null){
            callback.onSuccess(0,"","success");
        }
    }

    @Override
    public void openVideo(boolean isOpen, ICallback<String> callback) {
        openVideo(isOpen,isOpen,callback);
    }

    /**
     * Opening by a non-host is refused silently when cameras are disabled and allowCamera is not
     * 1. During screen sharing both opening and closing fail at once through onError.
     */
    public void openVideo(boolean isOpen, boolean isJanus, ICallback<String> callback){
        JSONObject meetInfo = service.getMeetingInfo();
        if(isOpen && !service.isHost()){
            if(meetInfo != null && meetInfo.optBoolean("disableCamera")){
                JSONObject mySelf = service.getMyselfMemberInfo();
                if(mySelf != null){
                    int status = mySelf.optInt("allowCamera");
                    if(status != 1){
                        return;
                    }
                }
            }
        }
        if(screenShareStatus){
            if(callback != null){
                callback.onError(-1,"Cann't open camera and screen share at same time.");
            }
            return;
        }
        ThreadUtils.runOnExecutor(()->{
            boolean isAudience = service.getAudienceIdentity();
            if (!isAudience) {
                setInitVideoFlag(isOpen);
                openVideoOnSubThread(isOpen, isJanus, callback);
            }
        });

    }

    /**
     * Starts or stops the capturer only on a real state change, then hands the stream to the
     * service or removes it. An exception from the capturer skips the state update, the signaling
     * and the render chain, and is reported through onError.
     */
    private void openVideoOnSubThread(boolean isOpen, boolean isJanus, ICallback<String> callback) {
        boolean success = true;
        String errMessage = "";
        try {
            if (isOpen) {
                if (!cameraOpenState) {
                    if (cameraVideoCapturer != null) {
                        cameraVideoCapturer.startCapture(videoWidth, videoHeight, videoFrames);
                    }
                }
                // Set even when no capturer exists, so the stream is still handed to the service
                // while the device has no camera.
                cameraOpenState = true;
                service.addMyselfVideoStream(localMediaStream);
            } else {
                if (cameraOpenState) {
                    if (cameraVideoCapturer != null) {
                        cameraVideoCapturer.stopCapture();
                    }
                }
                cameraOpenState = false;
                service.removeMyselfVideoStream();
            }
        } catch (Exception e) {
            success = false;
            errMessage = e.toString();
            MeetingLog.e(TAG, e);
        }
        if (success) {
            // Signals and records the new state on this worker thread. After 100 ms on the io
            // scheduler it closes or reconnects connections and enables or disables the track, and
            // after 500 ms more it renders on the main thread. The callback below therefore
            // usually fires before these later steps.
            showLocalCameraDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                    service.getSignalImpl().sendControlSignalAndUpdateMeetingState("", null,String.valueOf(isOpen));
                    service.updateLocalAudioAndVideoState("",String.valueOf(isOpen));
                    e.onNext(isOpen);
                    e.onComplete();
                }
            }).observeOn(Schedulers.io())
                    .delay(RENDER_VIEW_DELAY, TimeUnit.MILLISECONDS)
                    .doOnNext(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean openFlag) throws Exception {
                            // Closing removes every publishing connection; opening reconnects
                            // video only when isJanus is true, and then with no capturer.
                            if (!openFlag) {
                                //删除推流媒体连接
                                service.doCloseAllPeerConnection(screenShareStatus);
                            }else{
                                if (isJanus) {
                                    service.reconnectPeerConnection(DEVICE_TYPE_VIDEO,1, null);
                                }
                            }
                            if(localVideoTrack != null){
                                localVideoTrack.setEnabled(openFlag);
                            }
                        }
                    })
                    .delay(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isOpen) throws Exception {
                            // Renders only when a container was set through
                            // setMyCameraCaptureViewContainer; the member video render for the own
                            // user name runs in either case.
                            if (localCameraRenderContainer != null) {
                                renderToLocalViewOnMainThread(localCameraRenderContainer, isOpen);
                            }
                            service.renderMemberVideo(service.getUserName());
                        }
                    });
        }
        if(callback != null){
            if(success){
                callback.onSuccess(0,"","success");
            }else{
                callback.onError(-1,errMessage);
            }
        }
    }

    /**
     * An interrupt is logged and swallowed, so the wait can end early without the caller knowing.
     */
    private void sleep(int time){
        try {
            Thread.sleep(time);
        }catch (Exception err){
            MeetingLog.e(TAG,err);
        }
    }

    /**
     * 创建视频轨道
     *
     * @param sId
     * @param hasTrack
     * @return
     */
    public VideoTrack createVideoTrack(String sId, boolean hasTrack) {
        if (videoSource == null) {
            boolean isCameraInitialized = initCamera(context.getApplicationContext());
            if (!isCameraInitialized) {
                MeetingLog.d(TAG, "Failed to initialize Camera Device！");
                return null;
            }
            createSurfaceTextureHelper();
            videoSource = peerConnectionFactory.createVideoSource(cameraVideoCapturer.isScreencast());
            cameraVideoCapturer.initialize(surfaceTextureHelper, context.getApplicationContext(), videoSource.getCapturerObserver());
        }
        VideoTrack videoTrack = peerConnectionFactory.createVideoTrack(sId, videoSource);
        videoTrack.setEnabled(hasTrack);
        MeetingLog.i(TAG, "create videoTrack with tag=" + sId + ". track=" + videoTrack.toString());
        return videoTrack;
    }


    /**
     * One capture thread and texture helper on the shared EGL context serve both the camera and
     * the screen capturer.
     */
    private void createSurfaceTextureHelper() {
        if (surfaceTextureHelper == null) {
            surfaceTextureHelper = SurfaceTextureHelper.create("surfaceTextureCaptureThread", getEglBaseContext());
        }
    }


    /**
     * 创建视频轨道，通过屏幕采集视频
     * @param sId
     * @param hasTrack
     * @param videoCapturer
     * @return
     */
    public VideoTrack createVideoTrackWithScreenVideoCapturer(String sId, boolean hasTrack,VideoCapturer videoCapturer) {
        createSurfaceTextureHelper();
        if(screenVideoSource == null){
            screenVideoSource = peerConnectionFactory.createVideoSource(videoCapturer.isScreencast());
            videoCapturer.initialize(surfaceTextureHelper, context.getApplicationContext(), screenVideoSource.getCapturerObserver());
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            videoCapturer.startCapture(dm.widthPixels, dm.heightPixels, videoFrames);
            screenVideoCapturer = videoCapturer;
        }
        VideoTrack videoTrack = peerConnectionFactory.createVideoTrack(sId, screenVideoSource);
        videoTrack.setEnabled(hasTrack);
        MeetingLog.i(TAG, "create screen videoTrack with tag=" + sId + ". track=" + videoTrack.toString());
        return videoTrack;
    }

    /**
     * 初使化摄像机，选择前置摄像头
     *
     * @param context
     * @return
     */
    public boolean initCamera(Context context) {
        if (cameraVideoCapturer == null) {
            CameraEnumerator enumerator = new Camera1Enumerator();
            String[] deviceNames = enumerator.getDeviceNames();
            for (String deviceName : deviceNames) {
                if (enumerator.isFrontFacing(deviceName)) {
                    cameraVideoCapturer = enumerator.createCapturer(deviceName, new MediaCaptureEventHandler());
                    MeetingLog.d(TAG, "created camera video capture deviceName=" + deviceName);
                    break;
                }
            }
        }
        return cameraVideoCapturer != null;
    }

    /**
     * 创建音频轨道
     *
     * @param sId
     * @param hasTrack
     * @return
     */
    public AudioTrack createAudioTrack(String sId, boolean hasTrack) {
        if (audioSource == null) {
            MediaConstraints audioConstraints = new MediaConstraints();
            audioConstraints.mandatory
                    .add(new MediaConstraints.KeyValuePair("echoCancellation", "true"));
            audioConstraints.mandatory
                    .add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
            audioConstraints.mandatory
                    .add(new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
            audioConstraints.mandatory
                    .add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
            audioConstraints.mandatory
                    .add(new MediaConstraints.KeyValuePair("googAutoGainControl2", "true"));
            audioConstraints.mandatory
                    .add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
            audioConstraints.mandatory
                    .add(new MediaConstraints.KeyValuePair("googNoiseSuppression2", "true"));
            audioConstraints.mandatory
                    .add(new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));

            audioConstraints.mandatory
                    .add(new MediaConstraints.KeyValuePair("volume", "1.0"));
            audioConstraints.mandatory
                    .add(new MediaConstraints.KeyValuePair("sampleRate", "44100"));
            audioConstraints.mandatory
                    .add(new MediaConstraints.KeyValuePair("sampleSize", "8"));
            audioConstraints.mandatory
                    .add(new MediaConstraints.KeyValuePair("latency", "0.2"));
            audioConstraints.mandatory
                    .add(new MediaConstraints.KeyValuePair("channelCount", "1"));
            audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
            WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);
            WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(true);
        }
        AudioTrack audioTrack = peerConnectionFactory.createAudioTrack(sId, audioSource);
        audioTrack.setEnabled(hasTrack);
        MeetingLog.i(TAG, "create audioTrack with tag=" + sId + ". track=" + audioTrack.toString());
        return audioTrack;
    }


    /**
     * render到本地摄像头上，主线程中调用
     */
    private void renderToLocalViewOnMainThread(final ViewGroup localCameraRenderContainer, final boolean isOpen) {
        boolean isMainThread = service.isMainThread();
        if (isMainThread) {
            renderToLocalViewSafe(localCameraRenderContainer, isOpen);
        } else {
            service.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    renderToLocalViewSafe(localCameraRenderContainer, isOpen);
                }
            });
        }
    }

    /**
     * Catches Error as well as Exception, so any render failure is only logged and leaves the view
     * as it was.
     */
    private void renderToLocalViewSafe(final ViewGroup localCameraRenderContainer, final boolean isOpen) {
        try {
            renderToLocalView(localCameraRenderContainer, isOpen);
        } catch (Exception | Error e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Expects the container to hold a SurfaceViewRenderer with id videoRender. A null tag marks a
     * renderer not yet initialized, and the tag is then set to the track so later renders only
     * clear the old image. It also enables the track and makes the container visible even when
     * isOpen is false.
     */
    private void renderToLocalView(final ViewGroup viewGroup, final boolean isOpen) {
        if (isOpen && viewGroup != null && localVideoTrack != null) {
            localCameraRenderView = viewGroup.findViewById(R.id.videoRender);
            Object tag = localCameraRenderView.getTag();
            if (tag == null) {
                initSurfaceViewRenderer(localCameraRenderView, viewGroup);
            } else {
                localCameraRenderView.clearImage();
                LogUtils.i(TAG, "tag=" + tag);
            }
            localVideoTrack.setEnabled(true);
            localVideoTrack.addSink(localCameraRenderView);
            localCameraRenderView.setTag(localVideoTrack);
        }
        if (viewGroup != null) {
            viewGroup.setVisibility(VISIBLE);
        }
        localCameraRenderView.setVisibility(VISIBLE);
    }

    /**
     * Binds the renderer to the shared EGL context. On each resolution change it resizes the view
     * through the resize utility and reapplies the mirror rule from cameraId. setFpsReduction caps
     * drawing at 20 fps, and an init failure is only logged.
     */
    private void initSurfaceViewRenderer(final SurfaceViewRenderer surfaceViewRenderer, final ViewGroup viewGroup) {
        try {
            surfaceViewRenderer.init(getEglBaseContext(), new RendererCommon.RendererEvents() {
                @Override
                public void onFirstFrameRendered() {
                    surfaceViewRenderer.postInvalidate();
                    LogUtils.i(TAG, "LocalCameraRenderView onFirstFrameRendered...");
                }

                @Override
                public void onFrameResolutionChanged(int width, int hight, int deviceRotation) {
                    LogUtils.i(TAG, "LocalCameraRenderView onFrameResolutionChanged...width" + width + " height " + hight);
                    VideoMeetingCameraResizeUtils.setCameraSize(width, hight, deviceRotation, surfaceViewRenderer, viewGroup);
                    boolean mirror = cameraId == 0;
                    surfaceViewRenderer.setMirror(mirror);
                }
            });
            surfaceViewRenderer.setFpsReduction(20);
            surfaceViewRenderer.setEnableHardwareScaler(true);
        }catch (Exception err){
            LogUtils.e(TAG,err);
        }
    }

    /**
     * Speaking is applied at once and cancels any pending clear, while silence is applied only
     * after 1 second with at most one clear pending. For example, true at 0 ms and false at 200 ms
     * schedule a clear at 1200 ms, but true at 700 ms cancels it, so the state stays true.
     */
    public void setSpaekingState(boolean isSpeaking) {
        if (isSpeaking) {
            handler.removeMessages(MESSAGE_CHECKING_UNSPEAKER_VOLUME_ASSIGN_DELAY);
            spaekingState = isSpeaking;
        } else {
            if (!handler.hasMessages(MESSAGE_CHECKING_UNSPEAKER_VOLUME_ASSIGN_DELAY)) {
                Message msg = Message.obtain();
                msg.what = MESSAGE_CHECKING_UNSPEAKER_VOLUME_ASSIGN_DELAY;
                msg.arg1 = isSpeaking ? 1 : 0;
                handler.sendMessageDelayed(msg, 1000);
            }
        }
    }

    /**
     * Called with true, it reports a changed status, or the same one once the keep time runs out,
     * and then schedules itself again 1 second later on the handler. Called with false, it stops
     * that loop and reports not speaking if speaking was the last status sent.
     */
    public void checkingSpeakerVolume(boolean isOpen) {
        final JSONObject myself = service.getMyselfMemberInfo();
        if (myself == null) {
            return;
        }
        boolean audience = myself.optBoolean("audience");
        if (audience) {
            return;
        }
        if (!isOpen) {
            handler.removeMessages(MESSAGE_CHECKING_SPEAKER_VOLUME);
            if (lastSpaekState) {
                if (service.getMeetingOperatorImpl() != null) {
                    service.getMeetingOperatorImpl().setSpeakerStatus(false, null);
                    setSpeakSignalToUI(false);
                }
            }
            return;
        }
        // 是否允许自己说话
        int allowMic = myself.optInt("allowMic");
        // Returns before rescheduling, so losing microphone permission ends the one-second loop
        // until checkingSpeakerVolume(true) is called again.
        if (allowMic != 1) {
            return;
        }
        try {
            // A missing operator throws here and only logs, but the next check is still scheduled
            // below.
            if (lastSpaekState != spaekingState || lastSpeakStateKeepTime < 0) {
                service.getMeetingOperatorImpl().setSpeakerStatus(spaekingState, null);
                setSpeakSignalToUI(spaekingState);
                lastSpaekState = spaekingState;
                lastSpeakStateKeepTime = SAME_STATUS_SEND_INTERVAL;
            }
            lastSpeakStateKeepTime--;
        } catch (Exception err) {
            MeetingLog.e(TAG, err);
        }
        // Removing first keeps at most one pending check, even when this is called from outside
        // the loop.
        handler.removeMessages(MESSAGE_CHECKING_SPEAKER_VOLUME);
        handler.sendEmptyMessageDelayed(MESSAGE_CHECKING_SPEAKER_VOLUME, 1000);
    }

    /**
     * Tells the UI that the own user started or stopped speaking by sending a speak event whose
     * stop field is the inverse of isStart.
     */
    private void setSpeakSignalToUI(boolean isStart) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", service.getUserName());
            jsonObject.put("stop", !isStart);
            service.sendCommonEventToUI(jsonObject, "speak");
        } catch (Exception err) {
            MeetingLog.e(TAG, err);
        }
    }

    @Override
    public boolean getScreenShareStatus(){
        return screenShareStatus;
    }

    @Override
    public void openScreenShare(Intent intent, ICallback<String> callback) {
        // Wraps the screen-capture permission Intent in a screen capturer; a null Intent returns
        // without calling the callback.
        if (intent != null) {
            ScreenCapturerAndroid capturerAndroid = new ScreenCapturerAndroid(intent, new MediaProjectionCallback(callback));
            openScreenShare(capturerAndroid,callback);
        }
    }

    public void openScreenShare(VideoCapturer videoCapturer, ICallback<String> callback) {
        // Refused while the camera is open or when the member JSON does not mark the user as host;
        // a missing JSON counts as not host. A share already running returns silently.
        if(cameraOpenState){
            if(callback != null){
                callback.onError(-1,"Cann't open camera and screen share at same time.");
            }
            return;
        }
        JSONObject meImfo = service.getMyselfMemberInfo();
        boolean isHost = false;
        if(meImfo != null){
            isHost = meImfo.optBoolean("host");
        }
        if(!isHost){
            if(callback != null){
                callback.onError(-1,"Only the host has operation authority.");
            }
            return;
        }
        if (!screenShareStatus) {
            ThreadPoolUtils.executeOnIo(()->{
                openLocalScreenShareOnSubThread(videoCapturer, callback);
            });
        }
    }

    /**
     * 关闭屏幕共享
     */
    @Override
    public void closeScreenShare(ICallback<String> callback) {
        // Only a running share is torn down. The capturer and source are disposed and cleared,
        // connections are closed with false because no share remains, and a video-off signal is
        // sent. sendScreenCloseLocal runs in every case, so the callback reaches it even with no
        // share running.
        try {
            if (screenShareStatus) {
                if(screenVideoCapturer != null){
                    screenVideoCapturer.stopCapture();
                    screenVideoCapturer.dispose();
                }
                if(screenVideoSource != null){
                    screenVideoSource.dispose();
                }
                screenVideoSource  = null;
                screenVideoCapturer = null;
                screenShareStatus = false;
                service.doCloseAllPeerConnection(false);
                service.getShareMaterialImpl().popLastOpenedShareMaterial();
                service.getShareMaterialImpl().setCurrentWindowActive(null);
                service.getSignalImpl().sendControlSignalAndUpdateMeetingState("",null,String.valueOf(false));
            }
            service.getShareMaterialImpl().sendScreenCloseLocal(callback);
        } catch (Exception err) {
            LogUtils.e(TAG, err);
        }
    }

    public void openLocalScreenShareOnSubThread(VideoCapturer videoCapturer, ICallback<String> callback) {
        // Wraps the caller's callback so that only code 0 queues the capturer with the service and
        // marks the share as running. Other codes and errors are passed through unchanged.
        ICallback<String> newCallback = new ICallback<String>() {
            @Override
            public void onSuccess(int code, String msg, String msg1) {
                boolean success = code ==0;
                if(success){
                    service.putConnectMemberToQueue("janus", 2, videoCapturer);
                    screenShareStatus = true;
                }
                if (callback != null) {
                    callback.onSuccess(code,msg,msg1);
                }
            }

            @Override
            public void onError(int errCode, String errMessage) {
                if (callback != null) {
                    callback.onError(errCode,errMessage);
                }
            }
        };
        // Signals video on before the share start reports back, so the meeting state changes even
        // if the start later fails.
        service.getSignalImpl().sendControlSignalAndUpdateMeetingState("",null,String.valueOf(true));
        service.getShareMaterialImpl().sendScreenShareLocal(newCallback);
    }

    @Override
    public void dispose() {
        // Teardown order: stop the speaker loop and any share, detach the camera, dispose the
        // stream, the capturer, the render chain and the sources, and dispose the factory last,
        // after the objects it made. Fields are nulled afterwards, so a later
        // getPeerConnectionFactory builds a new factory.
        checkingSpeakerVolume(false);
        if(screenShareStatus){
            closeScreenShare(null);
        }
        if (localVideoTrack != null) {
            try {
                localVideoTrack.setEnabled(false);
            } catch (Exception e) {
                MeetingLog.e(TAG, e);
            }
        }
        if (cameraOpenState) {
            if (cameraVideoCapturer != null) {
                try {
                    // stopCapture declares InterruptedException, so only that is caught here; any
                    // other exception from it propagates out of dispose.
                    cameraVideoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    MeetingLog.e(TAG, e);
                }
            }
        }
        if (localCameraRenderView != null) {
            try {
                Object tag = localCameraRenderView.getTag();
                // The tag holds the track that renderToLocalView attached, so the sink is removed
                // from that same track.
                if (tag instanceof VideoTrack) {
                    VideoTrack videoTrack = (VideoTrack) tag;
                    videoTrack.removeSink(localCameraRenderView);
                }
            } catch (Exception e) {
                MeetingLog.e(TAG, e);
            }
        }
        if (localMediaStream != null) {
            try {
                // Disposing the stream also disposes the tracks it holds, which is why
                // localVideoTrack is only nulled below.
                localMediaStream.dispose();
            } catch (Exception e) {
                MeetingLog.e(TAG, e);
            }
        }
        if (cameraVideoCapturer != null) {
            try {
                cameraVideoCapturer.dispose();
            } catch (Exception e) {
                MeetingLog.e(TAG, e);
            }
        }
        if (showLocalCameraDisposable != null && !showLocalCameraDisposable.isDisposed()) {
            showLocalCameraDisposable.dispose();
        }
        if (videoSource != null) {
            videoSource.dispose();
        }
        if (audioSource != null) {
            audioSource.dispose();
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
        }
        if (peerConnectionFactory != null) {
            peerConnectionFactory.dispose();
        }
        videoSource = null;
        audioSource = null;
        surfaceTextureHelper = null;
        localVideoTrack = null;
        localMediaStream = null;
        localCameraRenderView = null;
        cameraVideoCapturer = null;
        screenVideoCapturer = null;
        peerConnectionFactory = null;
        cameraOpenState = false;
        showLocalCameraDisposable = null;
    }

    /**
     * Bound to the main looper, so the speaker checks, the silence delay and the delayed preview
     * render all run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MESSAGE_CHECKING_SPEAKER_VOLUME:
                    checkingSpeakerVolume(true);
                    break;
                case MESSAGE_CHECKING_UNSPEAKER_VOLUME_ASSIGN_DELAY:
                    // setSpaekingState queues this message only with arg1 0, so here it clears the
                    // speaking state.
                    spaekingState = msg.arg1 > 0;
                    break;
                case MESSAGE_RENDER_VIEW_CODE:
                    renderMyCameraCaptureViewDelay((ViewGroup) msg.obj);
                    break;
            }
        }
    };


    /**
     * Only logs camera events. Errors, freezes and disconnects do not change cameraOpenState or
     * notify any callback.
     */
    private class MediaCaptureEventHandler implements CameraVideoCapturer.CameraEventsHandler {
        @Override
        public void onCameraOpening(String s) {
            MeetingLog.d(TAG, "onCameraOpening s=" + s);
        }

        @Override
        public void onFirstFrameAvailable() {
            MeetingLog.d(TAG, "onFirstFrameAvailable");
        }

        @Override
        public void onCameraFreezed(String s) {
            MeetingLog.d(TAG, "onCameraFreezed s=" + s);
        }

        @Override
        public void onCameraError(String s) {
            MeetingLog.e(TAG, "onCameraError s=" + s);
        }

        @Override
        public void onCameraDisconnected() {
            MeetingLog.d(TAG, "onCameraDisconnected");
        }

        @Override
        public void onCameraClosed() {
            MeetingLog.d(TAG, "onCameraClosed");
        }
    }
}
