// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): control of the playing media (times in
// milliseconds).
package com.shuyu.gsyvideoplayer.video.base;

public interface GSYVideoViewBridge {
    void start();

    void pause();

    void stop();

    void seekTo(long position);

    long getCurrentPosition();

    boolean isPlaying();

    /** Playback speed, 1 being normal; soundTouch keeps the pitch. */
    void setSpeed(float speed, boolean soundTouch);
}
