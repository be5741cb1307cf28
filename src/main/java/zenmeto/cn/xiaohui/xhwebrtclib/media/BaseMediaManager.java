/*
 * Owns the local WebRTC media: one EGL context, one PeerConnectionFactory, a front-facing Camera1
 * capturer feeding a single VideoSource, a single AudioSource, and the local video track shown in
 * a renderer view. The constructor builds the factory, which in turn opens the camera and creates
 * the local track, so camera setup happens as soon as an instance exists. Further video and audio
 * tracks reuse the shared sources. Starting and stopping capture is gated by cameraOpenState,
 * which callers update through setCameraOpenState. dispose releases everything in dependency
 * order, after which getPeerConnectionFactory can rebuild the factory.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.media;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import zenmeto.cn.xhwebrtclib.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.xhwebrtclib.ICallback;
import zenmeto.cn.xiaohui.xhwebrtclib.widget.XhSurfaceViewRenderer;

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
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.voiceengine.WebRtcAudioUtils;

public class BaseMediaManager {
  private static final String TAG = "VideoCall>>BaseMediaManager";

  private Context context;

  private CameraVideoCapturer cameraVideoCapturer = null;
  /**
   * Changed only through setCameraOpenState. startCapture acts only while it is false, and
   * stopCapture only while it is true.
   */
  private boolean cameraOpenState = false;

  private PeerConnectionFactory peerConnectionFactory = null;
  private EglBase rootEglBase = null;
  /**
   * Shared by the encoder and decoder factories, the SurfaceTextureHelper and the local renderer.
   * It is reset only when rootEglBase is recreated.
   */
  private EglBase.Context eglBaseContext = null;

  private SurfaceTextureHelper surfaceTextureHelper = null;
  /**
   * Created along with the factory; stays null if no front-facing camera was found.
   */
  private VideoTrack localVideoTrack = null;
  private AudioSource audioSource = null;
  private VideoSource videoSource = null;

  private XhSurfaceViewRenderer localCameraRenderView = null;
  private ViewGroup localCameraRenderContainer = null;

  /**
   * Last requested capture format, 640x480 at 16 fps by default. resetCaptureFormat stores it, and
   * changeCaptureFormat compares against it.
   */
  private int videoWidth = 640;
  private int videoHeight = 480;
  private int videoFrames = 16;
  /**
   * 0 for the front camera and 1 for the back. It starts at 0 because initCamera opens a
   * front-facing device.
   */
  private int cameraId = 0;

  /**
   * attach becomes the initial enabled state of the local video track.
   */
  public BaseMediaManager(Context context, boolean attach) {
    this.context = context;
    rootEglBase = EglBase.create();
    eglBaseContext = rootEglBase.getEglBaseContext();
    createPeerConnectionFactory(context.getApplicationContext(), attach);
  }

  /**
   * Rebuilds the factory and the local track lazily, for example after dispose. In that case
   * prefer becomes the enabled state of the new local track.
   */
  public PeerConnectionFactory getPeerConnectionFactory(boolean prefer) {
    if (peerConnectionFactory == null) {
      createPeerConnectionFactory(context.getApplicationContext(), prefer);
    }

    return peerConnectionFactory;
  }

  /**
   * Synchronized and guarded by the null check, so only one factory is built per instance until it
   * is released.
   */
  public synchronized void createPeerConnectionFactory(Context context, boolean prefer) {
    if (peerConnectionFactory == null) {
      // After dispose rootEglBase is null, so a fresh EGL context is made before the codec
      // factories need it.
      if (rootEglBase == null) {
        rootEglBase = EglBase.create();
        eglBaseContext = rootEglBase.getEglBaseContext();
      }
      final AudioDeviceModule adm = JavaAudioDeviceModule
          .builder(context)
          .createAudioDeviceModule();

      VideoEncoderFactory videoEncoderFactory = new DefaultVideoEncoderFactory(eglBaseContext, true, true);
      VideoDecoderFactory videoDecoderFactory = new DefaultVideoDecoderFactory(eglBaseContext);

      //Initialize PeerConnectionFactory globals.
      PeerConnectionFactory.InitializationOptions initializationOptions = PeerConnectionFactory.InitializationOptions
          .builder(context)
          .createInitializationOptions();
      // Global initialization runs on every factory build, including rebuilds after dispose.
      PeerConnectionFactory.initialize(initializationOptions);
      PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();

      //Create a new PeerConnectionFactory instance.

      PeerConnectionFactory.Builder builder = PeerConnectionFactory.builder()
          .setVideoEncoderFactory(videoEncoderFactory)
          .setVideoDecoderFactory(videoDecoderFactory)
          .setAudioDeviceModule(adm)
          .setOptions(options);
      peerConnectionFactory = builder.createPeerConnectionFactory();
      adm.release();
      // The field is already assigned before this call, so getPeerConnectionFactory inside
      // createVideoTrack returns it instead of recursing.
      localVideoTrack = createVideoTrack("localVideoTrack", prefer);
    }
  }

  public EglBase.Context getEglBaseContext() {
    return eglBaseContext;
  }

  /**
   * The first call opens the camera, creates the SurfaceTextureHelper on its own thread and makes
   * a VideoSource fed by the capturer. Later calls only add another track on that same source. It
   * returns null and creates nothing when no front-facing camera exists.
   */
  public VideoTrack createVideoTrack(String id, boolean isEnabled) {
    if (videoSource == null) {
      if (!initCamera()) {
        LogUtils.d(TAG, "Failed to initialize Camera Device！");
        return null;
      }
      surfaceTextureHelper = SurfaceTextureHelper.create("cameraThread",
          eglBaseContext);
      final PeerConnectionFactory peerConnectionFactory = getPeerConnectionFactory(isEnabled);
      // isScreencast is passed so the source matches the kind of capturer.
      videoSource = peerConnectionFactory
          .createVideoSource(cameraVideoCapturer.isScreencast());
      cameraVideoCapturer
          .initialize(surfaceTextureHelper, context.getApplicationContext(),
              videoSource.getCapturerObserver());
    }
    // Each call yields a new track with its own id, and every track is fed by the one videoSource.
    VideoTrack track = peerConnectionFactory.createVideoTrack(id, videoSource);
    track.setEnabled(isEnabled);

    LogUtils.i(BaseMediaManager.TAG, "create videoTrack with tag=" + id + ". track=" + track.toString());
    return track;
  }

  /**
   * Only changes the enabled state of the local track, if one exists. The track itself is kept
   * until dispose().
   */
  public void setLocalVideoTrackEnabled(boolean enabled) {
    if (localVideoTrack != null) {
      localVideoTrack.setEnabled(enabled);
    }
  }

  /**
   * Like createVideoTrack, this builds the audio source once and hands out a new track on it per
   * call. It reads the factory field directly, so it needs the factory to exist: call it before
   * dispose, or after getPeerConnectionFactory has rebuilt the factory.
   */
  public AudioTrack createAudioTrack(String id, boolean enabled) {
    if (audioSource == null) {
      MediaConstraints audioConstraints = new MediaConstraints();
      audioConstraints.mandatory.add(
          new MediaConstraints.KeyValuePair("echoCancellation", "true"));
      audioConstraints.mandatory.add(
          new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
      audioConstraints.mandatory.add(
          new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
      audioConstraints.mandatory.add(
          new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
      audioConstraints.mandatory.add(
          new MediaConstraints.KeyValuePair("googAutoGainControl2", "true"));
      audioConstraints.mandatory.add(
          new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
      audioConstraints.mandatory.add(
          new MediaConstraints.KeyValuePair("googNoiseSuppression2", "true"));
      audioConstraints.mandatory.add(
          new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));
      audioConstraints.mandatory.add(
          new MediaConstraints.KeyValuePair("volume", "1.0"));
      audioConstraints.mandatory.add(
          new MediaConstraints.KeyValuePair("sampleRate", "8000"));
      audioConstraints.mandatory.add(
          new MediaConstraints.KeyValuePair("sampleSize", "8"));
      audioConstraints.mandatory.add(
          new MediaConstraints.KeyValuePair("latency", "0.4"));
      audioConstraints.mandatory.add(
          new MediaConstraints.KeyValuePair("channelCount", "1"));
      audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
      // These calls set process-wide flags on WebRtcAudioUtils, not settings for this source
      // alone.
      WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
      WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);
      WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(true);
    }
    AudioTrack track = peerConnectionFactory.createAudioTrack(id, audioSource);
    track.setEnabled(enabled);
    LogUtils.i(TAG, "create audioTrack with tag=" + id + ". track=" + track.toString());
    return track;
  }

  /**
   * Uses the field directly, so the factory must already exist.
   */
  public MediaStream createMediaStream(String id) {
    MediaStream stream = peerConnectionFactory.createLocalMediaStream(id);
    LogUtils.i(TAG, "create mediaStream with tag=" + id + ". stream=" + stream.toString());
    return stream;
  }

  /**
   * Takes the first front-facing device that Camera1Enumerator lists. If none is front-facing, the
   * capturer stays null and the next call enumerates again.
   */
  private boolean initCamera() {
    if (cameraVideoCapturer == null) {
      CameraEnumerator enumerator = new Camera1Enumerator();
      final String[] deviceNames = enumerator.getDeviceNames();
      for (String deviceName : deviceNames) {
        if (enumerator.isFrontFacing(deviceName)) {
          cameraVideoCapturer = enumerator.createCapturer(deviceName, new MediaCaptureEventHandler());
          LogUtils.d(TAG, "created camera video capture deviceName=" + deviceName);
          break;
        }
      }
    }
    return cameraVideoCapturer != null;
  }


  /**
   * Skips the capturer call when all three values equal the stored format. The stored values
   * change only for positive arguments, while the capturer receives the arguments exactly as
   * given.
   */
  protected void changeCaptureFormat(int width, int height, int framerate) {
    if (videoWidth == width && videoHeight == height && videoFrames == framerate) {
      return;
    }
    resetCaptureFormat(width, height, framerate);
    if (cameraVideoCapturer != null) {
      cameraVideoCapturer.changeCaptureFormat(width, height, framerate);
    }
  }

  private void resetCaptureFormat(int width, int height, int framerate) {
    // Example: (0, 720, 30) on the default 640x480 at 16 fps stores 640x720 at 30 fps.
    if (width > 0) {
      this.videoWidth = width;
    }
    if (height > 0) {
      this.videoHeight = height;
    }
    if (framerate > 0) {
      this.videoFrames = framerate;
    }

  }

  /**
   * cameraId follows the camera the done callback reports (0 front, 1 back) and is not changed on
   * error. The done callback mirrors the preview only for id 0, matching the initial setMirror(true).
   */
  protected void switchCamera(ICallback<String> callback) {
    if (cameraVideoCapturer != null) {
      cameraVideoCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
        @Override
        public void onCameraSwitchDone(boolean b) {
          LogUtils.i(TAG, "camera switch done.");
          cameraId = b ? 0 : 1;
          if (callback != null) {
            callback.onSuccess(0, "", String.valueOf(b));
          }
          if (localCameraRenderView != null) {
            localCameraRenderView.setMirror(cameraId == 0);
          }
        }

        @Override
        public void onCameraSwitchError(String s) {
          LogUtils.i(TAG, "camera switch error:" + s);
          if (callback != null) {
            callback.onSuccess(-1, s, "");
          }
        }
      });
    }
  }

  /**
   * Values other than 0 and 1 return without calling the callback, and so does asking for the
   * current camera. Only one switchCamera call is made, so the requested id is reached when the
   * capturer's switch moves to the other camera.
   */
  public void setCameraId(int cameraId, ICallback<String> callback) {
    if (cameraId != 0 && cameraId != 1) {
      return;
    }
    if (this.cameraId != cameraId) {
      switchCamera(callback);
    }
  }

  public int getCameraId() {
    return cameraId;
  }

  /**
   * Only logs the capturer's camera events and changes no state.
   */
  private static class MediaCaptureEventHandler implements CameraVideoCapturer.CameraEventsHandler {
    @Override
    public void onCameraOpening(String s) {
      LogUtils.i(TAG, "onCameraOpening s=" + s);
    }

    @Override
    public void onFirstFrameAvailable() {
      LogUtils.i(TAG, "onFirstFrameAvailable");
    }

    @Override
    public void onCameraFreezed(String s) {
      LogUtils.i(TAG, "onCameraFreezed s=" + s);
    }

    @Override
    public void onCameraError(String s) {
      LogUtils.w(TAG, "onCameraError s=" + s);
    }

    @Override
    public void onCameraDisconnected() {
      LogUtils.i(TAG, "onCameraDisconnected");
    }

    @Override
    public void onCameraClosed() {
      LogUtils.i(TAG, "onCameraClosed");
    }
  }


  /**
   * The arguments go straight to the capturer. Neither the stored format fields nor
   * cameraOpenState are updated here.
   */
  protected void startCapture(int width, int height, int framerate) {
    LogUtils.i(TAG, "start capture. width=" + width + ",height=" + height + ",frames=" + framerate
        + ",cameraOpenState=" + cameraOpenState
        + ",cameraVideoCapture=" + cameraVideoCapturer);
    if (!cameraOpenState) {
      if (cameraVideoCapturer != null) {
        cameraVideoCapturer.startCapture(width, height, framerate);
      }
    }
  }

  protected void stopCapture() {
    if (cameraOpenState) {
      if (cameraVideoCapturer != null) {
        try {
          // stopCapture declares InterruptedException; an interruption is only logged, and
          // cameraOpenState is left unchanged.
          cameraVideoCapturer.stopCapture();
        } catch (InterruptedException e) {
          LogUtils.e(TAG, e.toString());
        }
      }
    }
  }


  protected int getVideoWidth() {
    return videoWidth;
  }

  protected int getVideoHeight() {
    return this.videoHeight;
  }

  protected int getVideoFrames() {
    return this.videoFrames;
  }

  /**
   * Order matters. The track is disabled and capture stopped before the renderer is detached. The
   * capturer goes before the track and source it feeds, and the SurfaceTextureHelper after the
   * source. The factory and EGL context go last, since the other objects were created from them.
   * Each release step null-checks and clears its field, so a second dispose skips objects already
   * released.
   */
  protected void dispose() {
    setLocalVideoTrackEnabled(false);
    stopCapture();
    releaseLocalCameraRenderView();
    releaseCamera();
    releaseLocalVideoTrack();
    releaseVideoSource();
    releaseSurfaceTextureHelper();
    releaseAudioSource();
    releasePeerConnectionFactory();
    releaseEglBase();
    // Cleared last, so a later startCapture is allowed again.
    setCameraOpenState(false);
  }

  private void releasePeerConnectionFactory() {
    if (peerConnectionFactory != null) {
      peerConnectionFactory.dispose();
    }
    peerConnectionFactory = null;
  }

  private void releaseLocalVideoTrack() {
    if (localVideoTrack != null) {
      localVideoTrack.dispose();
    }
    localVideoTrack = null;
  }

  private void releaseSurfaceTextureHelper() {
    if (surfaceTextureHelper != null) {
      surfaceTextureHelper.dispose();
    }
    surfaceTextureHelper = null;
  }

  private void releaseEglBase() {
    if (rootEglBase != null) {
      rootEglBase.release();
    }
    rootEglBase = null;
  }

  private void releaseAudioSource() {
    if (audioSource != null) {
      audioSource.dispose();
    }
    audioSource = null;
  }

  private void releaseVideoSource() {
    if (videoSource != null) {
      videoSource.dispose();
    }
    videoSource = null;
  }

  private void releaseLocalCameraRenderView() {
    if (localCameraRenderView != null) {
      try {
        // Clearing the tag lets renderToLocalView initialize this view again if it is reused.
        localCameraRenderView.setTag(null);
        localCameraRenderView.release();
      } catch (Exception e) {
        LogUtils.e(TAG, e.toString());
      }
    }
    localCameraRenderView = null;
  }

  private void releaseCamera() {
    if (cameraVideoCapturer != null) {
      try {
        cameraVideoCapturer.dispose();
      } catch (Exception e) {
        LogUtils.e(TAG, e.toString());
      }
    }
    cameraVideoCapturer = null;
  }

  protected void setCameraOpenState(boolean cameraOpenState) {
    this.cameraOpenState = cameraOpenState;
  }


  /**
   * A null container is ignored and the previous one is kept.
   */
  protected void setMyCameraCaptureViewContainer(ViewGroup container) {
    if (container != null) {
      localCameraRenderContainer = container;
    }
  }

  /**
   * Null containers are ignored. Otherwise the work runs at once if already on the main thread, or
   * is posted to it through HandlerThreadUtils, since views may only be touched there.
   */
  protected void renderToLocalViewOnMainThread(ViewGroup container, boolean update) {
    if (container == null) {
      return;
    }
    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
      renderToLocalView(container, update);
    } else {
      HandlerThreadUtils.runOnUIThread(() -> renderToLocalView(container, update));
    }
  }

  protected ViewGroup getLocalCameraRender() {
    return localCameraRenderContainer;
  }

  /**
   * Does nothing when update is false or there is no local track. The renderer is looked up and
   * bound only while localCameraRenderView is null, so later calls just make the container and
   * renderer visible.
   */
  private void renderToLocalView(ViewGroup container, boolean update) {
    if (update) {
      if (localVideoTrack != null) {
        if (localCameraRenderView == null) {
          // The container must hold a view with the videoRender id, the same id that
          // VideoRenderView's layout provides.
          localCameraRenderView = container.findViewById(R.id.videoRender);
          final Object tag = localCameraRenderView.getTag();
          try {
            // The tag marks a renderer already bound to a track. A tagged view is kept as it is,
            // and the tag is only logged.
            if (tag == null) {
              localCameraRenderView.init(eglBaseContext, null);
              localCameraRenderView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
              // Mirrored because the capturer starts on the front camera; the switchCamera
              // callback updates this later.
              localCameraRenderView.setMirror(true);
              localCameraRenderView.setEnableHardwareScaler(true);
              localVideoTrack.addSink(localCameraRenderView);
              localCameraRenderView.setTag(localVideoTrack);
            } else {
              LogUtils.w(TAG, "renderToLocalView tag=" + tag);
            }
          } catch (Exception e) {
            LogUtils.e(TAG,"renderToLocalView error:"+ e.toString());
          }

        }
        container.setVisibility(View.VISIBLE);
        localCameraRenderView.setVisibility(View.VISIBLE);
      }
    }
  }


}
