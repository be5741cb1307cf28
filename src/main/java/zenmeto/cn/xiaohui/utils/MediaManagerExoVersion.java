/*
 * Plays a url through one ExoPlayer that is created on the first call and kept in this singleton.
 * Each call stops any current playback, then builds an extractor media source from the url with
 * the shared factory. It prepares that source and sets play-when-ready, so playback starts once
 * the source is buffered. The caller's completion listener is called with a null MediaPlayer both
 * when playback ends and when the player reports an error. stop() halts playback but keeps the
 * player for reuse.
 */
package zenmeto.cn.xiaohui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.media2.exoplayer.external.ExoPlaybackException;
import androidx.media2.exoplayer.external.ExoPlayerFactory;
import androidx.media2.exoplayer.external.Player;
import androidx.media2.exoplayer.external.SimpleExoPlayer;
import androidx.media2.exoplayer.external.source.ExtractorMediaSource;
import androidx.media2.exoplayer.external.upstream.DataSource;
import androidx.media2.exoplayer.external.upstream.DefaultDataSourceFactory;
import androidx.media2.exoplayer.external.util.Util;

import zenmeto.cn.xiaohui.system.XiaohuiApp;

@SuppressLint("RestrictedApi")
public class MediaManagerExoVersion {


    public static MediaManagerExoVersion getInstance() {
        return INSTANCE;
    }

    public static final MediaManagerExoVersion INSTANCE = new MediaManagerExoVersion();

    private SimpleExoPlayer mSimpleExoPlayer;
    private ExtractorMediaSource.Factory mFactory;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    public void playSound(String url, MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener, MediaPlayer.OnCompletionListener onCompletionListener) {
        Context context = XiaohuiApp.getBaseApp().getBaseContext();
        // The player, source factory and listener are created once; the listener calls
        // the onCompletionListener of the latest call.
        mOnCompletionListener = onCompletionListener;
        if (mSimpleExoPlayer == null) {
            mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context);
            // The user agent is built from the app package name; the null transfer listener means
            // no bandwidth events are reported.
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, XiaohuiApp.getApp().getPackageName()), null);
            mFactory = new ExtractorMediaSource.Factory(dataSourceFactory);
            mSimpleExoPlayer.addListener(new Player.DefaultEventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    super.onPlayerStateChanged(playWhenReady, playbackState);
                    // Completion is reported only when the end state is reached with playWhenReady
                    // set, which every playSound call sets.
                    if (playWhenReady && playbackState == Player.STATE_ENDED) {
                        //播放结束
                        mOnCompletionListener.onCompletion(null);
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    super.onPlayerError(error);
                    // Errors are reported as a completion, so the caller gets no error detail and
                    // must treat both the same way.
                    mOnCompletionListener.onCompletion(null);
                }
            });
        } else {
            // Stopping before prepare drops the previous source, so the new url plays from its
            // start.
            mSimpleExoPlayer.stop();
        }
        Uri uri = Uri.parse(url);
        mSimpleExoPlayer.prepare(mFactory.createMediaSource(uri));
        mSimpleExoPlayer.setPlayWhenReady(true);
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.stop();
        }
    }


}
