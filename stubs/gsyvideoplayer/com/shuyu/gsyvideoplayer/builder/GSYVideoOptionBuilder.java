// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the options of a player, which build()
// hands to it.
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoOptionBuilder {
    private String url;
    private long seekOnStart;
    private boolean startAfterPrepared = true;
    private VideoAllCallBack videoAllCallBack;
    private GSYVideoProgressListener progressListener;

    public GSYVideoOptionBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public GSYVideoOptionBuilder setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
        return this;
    }

    public GSYVideoOptionBuilder setStartAfterPrepared(boolean start) {
        this.startAfterPrepared = start;
        return this;
    }

    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack callBack) {
        this.videoAllCallBack = callBack;
        return this;
    }

    public GSYVideoOptionBuilder setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    /** The player never asks before playing over mobile data here. */
    public GSYVideoOptionBuilder setNeedShowWifiTip(boolean show) {
        return this;
    }

    /** Playback is never stopped when another app takes the audio here. */
    public GSYVideoOptionBuilder setReleaseWhenLossAudio(boolean release) {
        return this;
    }

    /** The media is streamed, not kept in a cache, here. */
    public GSYVideoOptionBuilder setCacheWithPlay(boolean cache) {
        return this;
    }

    public void build(StandardGSYVideoPlayer player) {
        player.setUp(url);
        player.setSeekOnStart(seekOnStart);
        player.setStartAfterPrepared(startAfterPrepared);
        player.setVideoAllCallBack(videoAllCallBack);
        player.setGSYVideoProgressListener(progressListener);
    }
}
