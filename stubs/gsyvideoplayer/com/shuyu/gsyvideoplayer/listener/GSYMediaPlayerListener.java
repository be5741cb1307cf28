// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): what the media player tells.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    void onCompletion();

    void onBufferingUpdate(int percent);

    void onSeekComplete();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onBackFullscreen();

    void onVideoResume();

    void onVideoResume(boolean seek);
}
