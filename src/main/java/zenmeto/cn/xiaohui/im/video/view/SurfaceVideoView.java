/*
 * Wraps one MediaPlayer at a time, which draws into a Surface made from this view's
 * SurfaceTexture. openVideo runs from both setVideoPath and onSurfaceTextureAvailable and does
 * nothing until a path and a surface both exist, so the two may come in either order. The prepared
 * flag, set only by the player's prepared callback, guards every playback call and getter. Calls
 * made before preparation, after stop or after release are therefore ignored or return 0.
 * Destroying the surface releases the player but keeps the path, so a new surface opens the video
 * again.
 */
package zenmeto.cn.xiaohui.im.video.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

import zenmeto.cn.xiaohui.log.LogUtils;

/**
 * Plays a video file with a MediaPlayer on a TextureView (so getBitmap takes a frame). The file is
 * opened once the view's surface exists; the prepared and error listeners are those of the player.
 */
public class SurfaceVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "SurfaceVideoView";

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String videoPath;
    private boolean prepared;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;

    public SurfaceVideoView(Context context) {
        this(context, null);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        openVideo();
    }

    private void openVideo() {
        if (videoPath == null || surface == null) {
            return;
        }
        // Any earlier player is released first, so a new path or a new surface never leaves two
        // players.
        releasePlayer();
        prepared = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setSurface(surface);
        // The player is marked prepared before the outside listener is told, so that listener may
        // call start right away.
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
        });
        // With no error listener set, false is returned, meaning the error is not handled.
        mediaPlayer.setOnErrorListener((mp, what, extra) ->
                onErrorListener != null && onErrorListener.onError(mp, what, extra));
        try {
            mediaPlayer.setDataSource(videoPath);
            // Preparation is asynchronous; playback calls stay no-ops until the prepared callback
            // runs.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            LogUtils.e(TAG, "open video failed: " + e.getMessage());
            if (onErrorListener != null) {
                // A failure to open is reported through the same error listener, with
                // MEDIA_ERROR_UNKNOWN and extra 0.
                onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
            // A stopped MediaPlayer must be prepared again before it can start, so start is
            // blocked from here on.
            prepared = false;
        }
    }

    public void release() {
        releasePlayer();
        // Clearing the path keeps a later surface from reopening the video.
        videoPath = null;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void seekTo(int position) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getVideoWidth() {
        return mediaPlayer != null && prepared ? mediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mediaPlayer != null && prepared ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The player needs a Surface rather than the SurfaceTexture, so one is made here and
        // released when the texture is destroyed.
        surface = new Surface(surfaceTexture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releasePlayer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
