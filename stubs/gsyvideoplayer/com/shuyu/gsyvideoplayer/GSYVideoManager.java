// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry here serves: the one
// media player that the players share, handing on to Android's MediaPlayer. A video engine is not
// rebuilt here.
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

public final class GSYVideoManager implements GSYVideoViewBridge {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private MediaPlayer player;
    private boolean prepared;

    private GSYVideoManager() {
    }

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Stops and lets go of what plays. */
    public static void releaseAllVideos() {
        INSTANCE.release();
    }

    /** A new player, in place of the one before. */
    public synchronized MediaPlayer newPlayer() {
        release();
        player = new MediaPlayer();
        return player;
    }

    public synchronized void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    private synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public synchronized void start() {
        if (player != null && prepared) {
            player.start();
        }
    }

    @Override
    public synchronized void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public synchronized void stop() {
        if (player != null && prepared) {
            player.stop();
            prepared = false;
        }
    }

    @Override
    public synchronized void seekTo(long position) {
        if (player != null && prepared) {
            player.seekTo((int) position);
        }
    }

    @Override
    public synchronized long getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public synchronized int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    @Override
    public synchronized boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    @Override
    public synchronized void setSpeed(float speed, boolean soundTouch) {
        // Below Android 6.0 (API 23) this stub leaves the speed unchanged, since MediaPlayer has
        // no PlaybackParams there, unlike GSYVideoPlayer, whose default IJK player changes speed
        // on those versions too.
        if (player != null && prepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams params = player.getPlaybackParams().setSpeed(speed);
            if (!soundTouch) {
                params.setPitch(speed);
            }
            player.setPlaybackParams(params);
        }
    }
}
