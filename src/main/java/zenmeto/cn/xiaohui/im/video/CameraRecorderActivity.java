/*
 * Runs one capture session on the legacy Camera API. onCreate sets up the shutter button and a
 * GLSurfaceView. onResume opens the camera and hands it to PreviewRenderer, which starts the
 * preview on the GL thread once its SurfaceTexture exists. A tap writes a JPEG and a long press
 * records an MP4 through MediaRecorder. After a successful capture the camera is released and a
 * review panel is shown; onResume checks that panel's visibility before reopening the camera.
 * Cancel deletes the files and returns to the live preview, and confirm puts the paths into the
 * result Intent. The camera, mediaRecorder, photoFile and videoFile fields are set to null
 * whenever they are released or discarded, so later handlers can test them.
 */
package zenmeto.cn.xiaohui.im.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.video.view.FocusIndicator;
import zenmeto.cn.xiaohui.im.video.view.MediaController;
import zenmeto.cn.xiaohui.im.video.view.RecordedButton;
import zenmeto.cn.xiaohui.im.video.view.SurfaceVideoView;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.GlideApp;

/**
 * The camera screen: a tap on the shutter takes a picture, holding it records a video (unless
 * "only_take_picture"); the result is checked before it is kept. Result codes: RESULT_PHOTO with
 * "photo_filepath" (and, with "always_location", "photo_location", "photo_latitude",
 * "photo_longitude"), RESULT_VIDEO with "video_filepath" and its first frame as "photo_filepath".
 * "report" and "always_location" show the shot time and place over the preview.
 */
public class CameraRecorderActivity extends BaseNeedLoginBizActivity implements RecordedButton.OnGestureListener {

    private static final String TAG = "CameraRecorderActivity";
    public static final int RESULT_PHOTO = 102;
    public static final int RESULT_VIDEO = 103;
    /**
     * This is passed to the shutter button through setMax, in milliseconds.
     */
    private static final long MAX_RECORD_MILLS = 10_000;

    RelativeLayout rlPreview;
    LinearLayout llSwitcher;
    TextView tvDuration;
    ImageView ivCameraSwitcher;
    ImageView ivFlashSwitcher;
    RecordedButton btnRecord;
    ImageView ivDismiss;
    TextView tvHint;
    MediaController mediaController;
    FocusIndicator focusIndicator;
    RelativeLayout rlVideo;
    SurfaceVideoView sfVideo;
    RelativeLayout rlPhoto;
    ImageView ivPhoto;
    GLSurfaceView preview;
    View vMask;
    AppCompatTextView address;
    AppCompatTextView shotTime;
    LinearLayout addressContainer;

    private Unbinder unbinder;
    private Camera camera;
    /**
     * This holds the id passed to Camera.open; the camera switcher toggles it between the
     * back-facing and front-facing constants.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean flashOn;
    private PreviewRenderer renderer;
    private MediaRecorder mediaRecorder;
    private long recordStart;
    private File photoFile;
    private File videoFile;
    /**
     * This is non-null only when "always_location" was set and a last known fix was found; confirm
     * adds the coordinate extras only in that case.
     */
    private Location location;
    /**
     * This blocks a second takePicture until the first callback runs, and openCamera resets it.
     */
    private boolean takingPicture;
    /**
     * Shows whole elapsed seconds since recordStart and reposts itself every 500 ms until
     * onLongPressEnd removes it; for example, 2750 ms elapsed prints "2s".
     */
    private final Runnable durationTicker = new Runnable() {
        @Override
        public void run() {
            tvDuration.setText(String.format(Locale.getDefault(), "%ds", (SystemClock.elapsedRealtime() - recordStart) / 1000));
            tvDuration.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_recorder);
        unbinder = ButterKnife.bind(this);
        boolean onlyPicture = getIntent().getBooleanExtra("only_take_picture", false);
        // In picture-only mode the button is told to accept only clicks, and the hint text changes
        // to match.
        btnRecord.setOnlyClick(onlyPicture);
        btnRecord.setMax(MAX_RECORD_MILLS);
        btnRecord.setOnGestureListener(this);
        tvHint.setText(onlyPicture ? R.string.camera_recorder_hint_picture : R.string.camera_recorder_hint);
        boolean showPlace = getIntent().getBooleanExtra("always_location", false);
        if (showPlace || getIntent().getBooleanExtra("report", false)) {
            addressContainer.setVisibility(View.VISIBLE);
            // The time shown is when the screen opened, not when the picture is taken.
            shotTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
            // "report" alone shows the time with an empty address; only "always_location" looks up
            // a fix, which is shown as "latitude, longitude", for example "31.2, 121.5".
            location = showPlace ? lastKnownLocation() : null;
            address.setText(location == null ? "" : location.getLatitude() + ", " + location.getLongitude());
        } else {
            addressContainer.setVisibility(View.GONE);
        }
        renderer = new PreviewRenderer();
        // The GLES 2 context version has to be set before setRenderer, because GLSurfaceView does
        // not allow the change afterwards.
        preview.setEGLContextClientVersion(2);
        preview.setRenderer(renderer);
        // In this mode a frame is drawn only when requestRender is called, which the
        // SurfaceTexture's frame-available listener does for each camera frame.
        preview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        preview.setOnTouchListener(this::onPreviewTouch);
        showPreview();
    }

    @SuppressLint("MissingPermission")
    private Location lastKnownLocation() {
        // Without fine location permission there is no lookup, so no place is shown or returned.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location candidate = manager.getLastKnownLocation(provider);
            // The newest fix across all enabled providers wins; for example, a GPS fix at time
            // 1000 loses to a network fix at 1500.
            if (candidate != null && (best == null || candidate.getTime() > best.getTime())) {
                best = candidate;
            }
        }
        return best;
    }

    @Override
    protected void onResume() {
        super.onResume();
        preview.onResume();
        // If a photo or video is still under review, the camera stays closed so the review screen
        // is kept after returning to the activity.
        if (rlPhoto.getVisibility() != View.VISIBLE && rlVideo.getVisibility() != View.VISIBLE) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // A recording in progress is finished through the normal end path, which may switch to
        // video review, before the camera is released.
        if (mediaRecorder != null) {
            onLongPressEnd();
        }
        sfVideo.pause();
        releaseCamera();
        preview.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        sfVideo.release();
        // The renderer's SurfaceTexture is released here and cleared, so a later onDrawFrame finds
        // it null and only clears the screen.
        if (renderer.surfaceTexture != null) {
            renderer.surfaceTexture.release();
            renderer.surfaceTexture = null;
        }
        unbinder.unbind();
        super.onDestroy();
    }

    private void openCamera() {
        // Any open camera is released first, which lets the switcher reopen with the other id;
        // clearing takingPicture stops an unfinished capture from blocking the next tap.
        releaseCamera();
        takingPicture = false;
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "camera not opened: " + e.getMessage());
            displayToast(getString(R.string.camera_recorder_open_failed));
            // If opening fails, camera stays null, and the shutter, long-press and focus handlers
            // then do nothing.
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Camera.Parameters parameters = camera.getParameters();
        // This sets the JPEG rotation to the sensor's orientation, so saved pictures come out
        // upright.
        parameters.setRotation(info.orientation);
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        applyFlash(parameters);
        camera.setParameters(parameters);
        // The preview texture is turned by the same sensor angle, and front-camera frames are also
        // mirrored so the preview reads like a mirror.
        renderer.setRotation(info.orientation, info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        // This only records the camera and queues work on the GL thread; the preview actually
        // starts once the GL surface has a SurfaceTexture.
        renderer.attach(camera);
        // A null list of flash modes means no flash, so the flash toggle is hidden; the camera
        // switcher is hidden when there is only one camera.
        ivFlashSwitcher.setVisibility(parameters.getSupportedFlashModes() == null ? View.GONE : View.VISIBLE);
        ivCameraSwitcher.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
    }

    private void applyFlash(Camera.Parameters parameters) {
        // This is skipped on cameras without flash modes, so setting a flash mode never reaches a
        // camera that lists none.
        if (parameters.getSupportedFlashModes() != null) {
            parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Stopping the preview before release frees the camera for the next open, including
            // the reopen after switching cameras.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private boolean onPreviewTouch(View view, MotionEvent event) {
        // On finger lift, the indicator is drawn where the touch was, and autofocus runs with no
        // callback; an autofocus failure is only logged.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && camera != null) {
            focusIndicator.showAt(event.getX(), event.getY());
            try {
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                LogUtils.w(TAG, "focus failed: " + e.getMessage());
            }
        }
        // Every event is consumed so that the ACTION_UP for each gesture reaches this listener.
        return true;
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.camera_switcher) {
            cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                    ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            openCamera();
        } else if (id == R.id.flash_switcher) {
            // Flash state goes to the open camera at once; if no camera is open, openCamera
            // applies it later from flashOn, and the icon shows full opacity when on and half when
            // off.
            flashOn = !flashOn;
            ivFlashSwitcher.setAlpha(flashOn ? 1f : 0.5f);
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                applyFlash(parameters);
                camera.setParameters(parameters);
            }
        } else if (id == R.id.dismiss) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.photo_cancel) {
            // Discarding the result returns to the live preview and reopens the camera, which was
            // released when the capture finished.
            deleteResults();
            showPreview();
            openCamera();
        } else if (id == R.id.photo_confirm) {
            confirm();
        }
    }

    /** A tap on the shutter: takes a picture and shows it for checking. */
    @Override
    public void onClick() {
        if (camera == null || takingPicture) {
            return;
        }
        takingPicture = true;
        // The file is named from the current time in the cache directory, such as
        // "camera_1700000000000.jpg".
        photoFile = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        // This passes only the JPEG callback, so data holds the compressed picture; taking a
        // picture stops the preview.
        camera.takePicture(null, null, (data, cam) -> {
            takingPicture = false;
            try (FileOutputStream out = new FileOutputStream(photoFile)) {
                out.write(data);
            } catch (IOException e) {
                LogUtils.e(TAG, "picture not saved: " + e.getMessage());
                photoFile = null;
                // When the write fails, the preview is restarted on the same camera and no review
                // is shown.
                cam.startPreview();
                return;
            }
            // After a successful write, the camera is released because the review screen replaces
            // the live preview.
            releaseCamera();
            rlPreview.setVisibility(View.GONE);
            rlPhoto.setVisibility(View.VISIBLE);
            GlideApp.with(this).load(photoFile).into(ivPhoto);
        });
    }

    @Override
    public void onLongPressStart() {
        if (camera == null) {
            return;
        }
        videoFile = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".mp4");
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        mediaRecorder = new MediaRecorder();
        try {
            // The camera has to be unlocked before setCamera so that MediaRecorder can use it;
            // sources are set before setProfile, and prepare comes before start.
            camera.unlock();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // 480p is used when this camera has that profile, and otherwise the lowest profile.
            int quality = CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW;
            mediaRecorder.setProfile(CamcorderProfile.get(cameraId, quality));
            // This tags the video with the sensor angle so players rotate it the same way as the
            // preview.
            mediaRecorder.setOrientationHint(info.orientation);
            mediaRecorder.setOutputFile(videoFile.getPath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "recording not started: " + e.getMessage());
            // After a failed setup, releaseRecorder locks the camera again so preview and photos
            // keep working.
            releaseRecorder();
            videoFile = null;
            return;
        }
        recordStart = SystemClock.elapsedRealtime();
        // The camera and flash switchers are hidden while recording, so the camera cannot be
        // swapped under the recorder.
        llSwitcher.setVisibility(View.GONE);
        tvDuration.setVisibility(View.VISIBLE);
        tvDuration.post(durationTicker);
    }

    @Override
    public void onLongPressEnd() {
        // This returns early when no recording is running, which also covers the call from
        // onPause.
        if (mediaRecorder == null) {
            return;
        }
        tvDuration.removeCallbacks(durationTicker);
        tvDuration.setVisibility(View.GONE);
        llSwitcher.setVisibility(View.VISIBLE);
        boolean recorded = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopping right after starting leaves no video.
            recorded = false;
        }
        // The recorder is released and the camera relocked whether or not stopping worked.
        releaseRecorder();
        // A failed or empty recording leaves the live preview in place with the camera still open.
        if (!recorded || videoFile == null || !videoFile.exists()) {
            videoFile = null;
            return;
        }
        releaseCamera();
        // The still frame may be null; confirm then sends an empty "photo_filepath".
        photoFile = firstFrame(videoFile);
        rlPreview.setVisibility(View.GONE);
        rlVideo.setVisibility(View.VISIBLE);
        // A visible rlPhoto or rlVideo is the review state that onResume checks; ivPhoto is hidden
        // so no still image is shown over the video.
        rlPhoto.setVisibility(View.VISIBLE);
        ivPhoto.setVisibility(View.GONE);
        mediaController.setSurfaceVideoView(sfVideo);
        // Playback starts only after the video is prepared, and it loops until the user cancels or
        // confirms.
        sfVideo.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            sfVideo.start();
        });
        sfVideo.setVideoPath(videoFile.getPath());
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        // Locking gives the camera back to this activity after MediaRecorder used it.
        if (camera != null) {
            camera.lock();
        }
    }

    private File firstFrame(File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getPath());
            // The frame is taken at time 0; a null frame means no picture file is written.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            // The picture takes the video's name with the extension swapped, so "camera_123.mp4"
            // becomes "camera_123.jpg", at JPEG quality 90.
            File file = new File(getCacheDir(), video.getName().replace(".mp4", ".jpg"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        } catch (IOException | RuntimeException e) {
            LogUtils.w(TAG, "no first frame: " + e.getMessage());
            return null;
        } finally {
            // The retriever is released on every path, and a failure to release is only logged.
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                LogUtils.w(TAG, "retriever not released: " + e.getMessage());
            }
        }
    }

    private void confirm() {
        Intent data = new Intent();
        // The video case is checked first, because photoFile also holds the video's first frame.
        if (videoFile != null) {
            data.putExtra("video_filepath", videoFile.getPath());
            data.putExtra("photo_filepath", photoFile == null ? "" : photoFile.getPath());
            setResult(RESULT_VIDEO, data);
        } else if (photoFile != null) {
            data.putExtra("photo_filepath", photoFile.getPath());
            if (location != null) {
                // The place text is the "latitude, longitude" string shown over the preview.
                data.putExtra("photo_location", address.getText().toString());
                data.putExtra("photo_latitude", String.valueOf(location.getLatitude()));
                data.putExtra("photo_longitude", String.valueOf(location.getLongitude()));
            }
            setResult(RESULT_PHOTO, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void deleteResults() {
        // The video view is released before its file is deleted; both fields are cleared so
        // confirm finds nothing to send.
        sfVideo.release();
        if (photoFile != null) {
            photoFile.delete();
            photoFile = null;
        }
        if (videoFile != null) {
            videoFile.delete();
            videoFile = null;
        }
    }

    private void showPreview() {
        rlPreview.setVisibility(View.VISIBLE);
        rlPhoto.setVisibility(View.GONE);
        rlVideo.setVisibility(View.GONE);
        // This undoes the ivPhoto hiding done for video review, so the next photo review shows its
        // image.
        ivPhoto.setVisibility(View.VISIBLE);
        vMask.setVisibility(View.GONE);
        tvDuration.setVisibility(View.GONE);
    }

    /** Draws the camera's frames (an external texture) over the whole preview. */
    private class PreviewRenderer implements GLSurfaceView.Renderer {
        private static final String VERTEX = "attribute vec4 aPos; attribute vec4 aTex; uniform mat4 uTexMatrix;"
                + " varying vec2 vTex; void main() { gl_Position = aPos; vTex = (uTexMatrix * aTex).xy; }";
        private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float; uniform samplerExternalOES sTex; varying vec2 vTex;"
                + " void main() { gl_FragColor = texture2D(sTex, vTex); }";
        /**
         * These are full-viewport corners in clip space, ordered for a triangle strip that covers
         * the screen with two triangles.
         */
        private final FloatBuffer positions = floats(-1, -1, 1, -1, -1, 1, 1, 1);
        /**
         * Each texture coordinate from 0 to 1 matches the corner listed above it.
         */
        private final FloatBuffer texCoords = floats(0, 0, 1, 0, 0, 1, 1, 1);
        private final float[] stMatrix = new float[16];
        private final float[] rotation = new float[16];
        private final float[] texMatrix = new float[16];
        private int program;
        private int texture;
        private SurfaceTexture surfaceTexture;
        private Camera pendingCamera;

        void setRotation(int degrees, boolean mirror) {
            Matrix.setIdentityM(rotation, 0);
            // The texture is rotated, and mirrored if needed, about its centre (0.5, 0.5) by
            // moving there, turning, and moving back; at 90 degrees, (1, 0.5) maps to (0.5, 1).
            Matrix.translateM(rotation, 0, 0.5f, 0.5f, 0);
            Matrix.rotateM(rotation, 0, degrees, 0, 0, 1);
            if (mirror) {
                Matrix.scaleM(rotation, 0, -1, 1, 1);
            }
            Matrix.translateM(rotation, 0, -0.5f, -0.5f, 0);
        }

        /** Starts the camera's preview on the texture, once the GL surface has made it. */
        void attach(Camera cam) {
            // Whichever comes second, this queued call or onSurfaceCreated, starts the preview,
            // because both call startPreviewIfReady.
            pendingCamera = cam;
            preview.queueEvent(this::startPreviewIfReady);
        }

        private void startPreviewIfReady() {
            Camera cam = pendingCamera;
            // This does nothing without a SurfaceTexture, or when the queued camera is no longer
            // the activity's current one, for example after a switch or a release.
            if (cam == null || surfaceTexture == null || cam != camera) {
                return;
            }
            try {
                cam.setPreviewTexture(surfaceTexture);
                cam.startPreview();
            } catch (IOException | RuntimeException e) {
                LogUtils.e(TAG, "preview not started: " + e.getMessage());
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            texture = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // If the surface is created again, the old SurfaceTexture is released before a new one
            // is made on the new texture name.
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            surfaceTexture = new SurfaceTexture(texture);
            surfaceTexture.setOnFrameAvailableListener(st -> preview.requestRender());
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
            GLES20.glLinkProgram(program);
            // This starts the preview for a camera that was attached before the surface existed.
            startPreviewIfReady();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (surfaceTexture == null) {
                return;
            }
            // updateTexImage takes the latest camera frame into the external texture and has to
            // run on this GL thread.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(stMatrix);
            // The texture matrix is the SurfaceTexture's own transform multiplied by the rotation,
            // so the rotation and mirroring are applied to the coordinates first.
            Matrix.multiplyMM(texMatrix, 0, stMatrix, 0, rotation, 0);
            GLES20.glUseProgram(program);
            int aPos = GLES20.glGetAttribLocation(program, "aPos");
            int aTex = GLES20.glGetAttribLocation(program, "aTex");
            GLES20.glEnableVertexAttribArray(aPos);
            GLES20.glVertexAttribPointer(aPos, 2, GLES20.GL_FLOAT, false, 0, positions);
            GLES20.glEnableVertexAttribArray(aTex);
            GLES20.glVertexAttribPointer(aTex, 2, GLES20.GL_FLOAT, false, 0, texCoords);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        private int shader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }

        private FloatBuffer floats(float... values) {
            // Each float takes 4 bytes, and GL needs a direct buffer in native byte order; the
            // position is reset to 0 so drawing reads from the first value.
            FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            buffer.put(values).position(0);
            return buffer;
        }
    }
}
