// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the playback position, told about once a
// second while playing (times in milliseconds, progress in percent).
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
