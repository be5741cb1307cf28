// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry here serves: a player
// view. It shows its layout (getLayoutId) over the picture, a TextureView that the shared
// GSYVideoManager's MediaPlayer draws on; startPlayLogic prepares the url and tells the callbacks
// as it goes, and the progress listener hears the position about once a second while playing.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.IOException;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = this::tick;
    protected String mUrl;
    protected long mSeekOnStart;
    protected boolean mStartAfterPrepared = true;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mProgressListener;
    private Surface mSurface;
    private TextView mTitleTextView;
    private ImageView mBackButton;
    private ImageView mFullscreenButton;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The layout of the controls over the picture, 0 for none. */
    public int getLayoutId() {
        // This returns 0 here, so init inflates no controls, while GSYVideoPlayer's
        // StandardGSYVideoPlayer returns its standard layout with a play button, a seek bar and
        // time texts.
        return 0;
    }

    protected void init(Context context) {
        TextureView picture = new TextureView(context);
        picture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
                mSurface = new Surface(texture);
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
                mSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
            }
        });
        addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The title, back and fullscreen views stay bare here, with no text or picture, while
        // GSYVideoPlayer takes them from its layout with their icons.
        mTitleTextView = new TextView(context);
        addView(mTitleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mBackButton = new ImageView(context);
        addView(mBackButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        mFullscreenButton = new ImageView(context);
        addView(mFullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        }
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /** Called when the media has played to its end. */
    protected void onAutoCompletion() {
    }

    public void setUp(String url) {
        // Only the url is kept here, while GSYVideoPlayer's setUp also takes whether to cache and
        // a title, which it shows in the title view.
        mUrl = url;
    }

    /** Where playback starts, in milliseconds. */
    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /** Whether playback starts once the media is prepared. */
    public void setStartAfterPrepared(boolean start) {
        mStartAfterPrepared = start;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mProgressListener = listener;
    }

    public GSYVideoViewBridge getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    /** Length of the media, in milliseconds; 0 before it is prepared. */
    public int getDuration() {
        return GSYVideoManager.instance().getDuration();
    }

    public int getCurrentPositionWhenPlaying() {
        return (int) GSYVideoManager.instance().getCurrentPosition();
    }

    /** Prepares the url on the shared player, then plays it if asked to. */
    public void startPlayLogic() {
        GSYVideoManager manager = GSYVideoManager.instance();
        MediaPlayer player = manager.newPlayer();
        player.setOnPreparedListener(prepared -> {
            manager.setPrepared(true);
            if (mSeekOnStart > 0) {
                manager.seekTo(mSeekOnStart);
            }
            if (mStartAfterPrepared) {
                manager.start();
            }
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPrepared(mUrl);
            }
            mHandler.removeCallbacks(mTick);
            mHandler.post(mTick);
        });
        player.setOnCompletionListener(done -> {
            mHandler.removeCallbacks(mTick);
            onAutoCompletion();
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onAutoComplete(mUrl);
            }
        });
        player.setOnErrorListener((failed, what, extra) -> {
            mHandler.removeCallbacks(mTick);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPlayError(mUrl, what, extra);
            }
            return true;
        });
        try {
            player.setDataSource(mUrl);
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onStartPrepared(mUrl);
            }
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPlayError(mUrl, e);
            }
        }
    }

    private void tick() {
        GSYVideoManager manager = GSYVideoManager.instance();
        int duration = manager.getDuration();
        int position = (int) manager.getCurrentPosition();
        if (mProgressListener != null && manager.isPlaying()) {
            // The second value is always 0 here, while in GSYVideoPlayer it is the buffered share
            // in percent. For example, position 30000 ms of a 120000 ms duration gives 3000000 /
            // 120000 = 25.
            mProgressListener.onProgress(duration > 0 ? position * 100 / duration : 0, 0, position, duration);
        }
        if (isAttachedToWindow()) {
            mHandler.postDelayed(mTick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mTick);
    }
}
