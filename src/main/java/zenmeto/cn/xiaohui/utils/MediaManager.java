/*
 * Plays one audio clip at a time through a single MediaPlayer held in a static field shared by
 * every call, and animates the icon of a chat voice bubble while it plays. Both playSound
 * overloads first reset the previous bubble's icon. realPlaySound then creates or resets the
 * player, prepares it asynchronously and starts it once it is prepared. On an unknown playback
 * error, the file is fetched through FileDownloadUtils and replayed once by playDownloadFile. The
 * caller's completion listener runs on normal end, on a failure that is not retried and on setup
 * exceptions, and pause, resume, stop, locate and release act on that same player.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import java.io.IOException;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.im.VoiceMsgDisplayViewHolder;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;

/**
 * 音频播放器
 */
public class MediaManager {
    private static final String TAG = MediaManager.class.getSimpleName();
    /**
     * Static, so every caller shares one player; release() nulls it and the next realPlaySound
     * builds a new one with a new error listener.
     */
    private static MediaPlayer mMediaPlayer;
    /**
     * Set only by pause() and cleared by resume(), so resume starts the player only after a pause
     * that actually took effect.
     */
    private static boolean isPause;
    private static final MediaManager INSTANCE = new MediaManager();
    /**
     * The bubble being animated, kept across calls so completeVoiceAnimate can reset the previous
     * bubble before another clip starts.
     */
    private VoiceMsgDisplayViewHolder.AudioProgressControlHolder localHolder;
    /**
     * True only for the overload that takes a holder; both prepared listeners start the animation
     * only when it is set.
     */
    private boolean isNeedAnimate;
    /**
     * True while the player holds a downloaded copy, so a second error is not retried and cannot
     * lead to another download.
     */
    private boolean isInDownloadError;

    private String currentDownLoadFile = "";
    private int currentStreamType;
    private MediaPlayer.OnCompletionListener currentOnCompletionListener;

    private MediaManager() {
    }

    public static MediaManager getInstance() {
        return INSTANCE;
    }

    /**
     * 播放音频
     *
     * @param url                        播放的指定路径
     * @param audioProgressControlHolder 根据音频播放控件改变时 传入音频控制的holder 默认传null
     */
    public void playSound(String url, VoiceMsgDisplayViewHolder.AudioProgressControlHolder audioProgressControlHolder, MediaPlayer.OnCompletionListener onCompletionListener) {
        isNeedAnimate = true;
        // Runs before localHolder is replaced, so it resets the bubble that was playing rather
        // than the new one.
        completeVoiceAnimate();
        this.localHolder = audioProgressControlHolder;
        realPlaySound(url, AudioManager.STREAM_MUSIC, onCompletionListener);
    }

    /**
     * Plays on the given stream without animation; localHolder keeps its old value, and only that
     * bubble's icon is reset.
     */
    public void playSound(String url, int streamType, MediaPlayer.OnCompletionListener onCompletionListener) {
        isNeedAnimate = false;
        completeVoiceAnimate();
        realPlaySound(url, streamType, onCompletionListener);
    }


    private void realPlaySound(String url, int streamType, MediaPlayer.OnCompletionListener onCompletionListener) {
        AudioManager am = (AudioManager) XiaohuiApp.getApp().getSystemService(Context.AUDIO_SERVICE);
        // Speaker and normal mode are forced only when no call or meeting is active, so playback
        // leaves the audio routing of a call alone.
        if (am != null && !AudioVideoCallContext.Companion.isCallingNow() && !MeetingContext.isInMeeting()) {
            am.setSpeakerphoneOn(true);
            am.setMode(AudioManager.MODE_NORMAL);
        }
        // The error listener is installed only once. It reads these fields to fetch the current
        // url, streamType and onCompletionListener.
        currentDownLoadFile = url;
        currentStreamType = streamType;
        currentOnCompletionListener = onCompletionListener;
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                // Stream type and listener are copied now because the download finishes later,
                // when a newer playSound call may already have replaced the fields.
                int errorStreamType = currentStreamType;
                MediaPlayer.OnCompletionListener errorListener = currentOnCompletionListener;
                mMediaPlayer.reset();
                // Returning false tells MediaPlayer the error was not handled, after which it
                // calls the completion listener; clearing it here leaves notification to the
                // branches below.
                mMediaPlayer.setOnCompletionListener(null);
                LogUtils.i(TAG, "media player play error:" + what + "----extra:" + extra + "---try reset onCompleteListener---url:" + currentDownLoadFile);
                // 播放出错时先下载到本地再播放
                if (what == 1 && !isInDownloadError) {
                    FileDownloadUtils.getInstance().getMediaFileLocalPath(currentDownLoadFile, downFile -> {
                        // Skips the replay if release() ran while the file was downloading.
                        if (mMediaPlayer != null) {
                            playDownloadFile(downFile, errorStreamType, errorListener);
                        }
                    }, (errCode, errMsg) -> {
                        LogUtils.i(MediaManager.class.getSimpleName(), errMsg);
                        completeVoiceAnimate();
                        errorListener.onCompletion(mp);
                    });
                } else {
                    completeVoiceAnimate();
                    errorListener.onCompletion(mp);
                }
                return false;
            });
        } else {
            // reset() returns the player to the idle state so that setDataSource can be called
            // again.
            mMediaPlayer.reset();
        }
        try {
            // Marks the source as the original url, so an error from it may still fall back to a
            // download.
            isInDownloadError = false;
            //解决熄屏后播放中断音频问题
            mMediaPlayer.setWakeMode(XiaohuiApp.getApp(), PowerManager.PARTIAL_WAKE_LOCK);
            //设置音频流类型
            mMediaPlayer.setAudioStreamType(streamType);

            //播放结束监听
            mMediaPlayer.setOnCompletionListener(mp -> {
                LogUtils.i(TAG, "media play onComplete---url:" + url);
                completeVoiceAnimate();
                // The caller's listener is called here, from the error listener and from the catch
                // below, so it must not be null.
                onCompletionListener.onCompletion(mp);
            });

            //1.设置数据源（路径）
            mMediaPlayer.setDataSource(url);

            //3.准备播放器
            mMediaPlayer.setOnPreparedListener(mp -> {
                mMediaPlayer.start();
                LogUtils.v(TAG, "media player start play:" + url);
                if (isNeedAnimate) {
                    startVoiceAnimate();
                }
            });
            // Start and animation happen later in the prepared listener; load errors arrive
            // through the error listener instead of an exception.
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            LogUtils.e(TAG, "MediaPlayer error:" + e.getMessage());
            e.printStackTrace();
            completeVoiceAnimate();
            onCompletionListener.onCompletion(mMediaPlayer);
        }
    }

    /**
     * Replays a local copy after an error; it uses mMediaPlayer directly, and the error path calls
     * it only after checking that the player still exists.
     */
    public void playDownloadFile(String url, int streamType, MediaPlayer.OnCompletionListener onCompletionListener) {
        try {
            mMediaPlayer.reset();
            // An error from this copy then takes the no-retry branch of the error listener.
            isInDownloadError = true;
            //解决熄屏后播放中断音频问题
            mMediaPlayer.setWakeMode(XiaohuiApp.getApp(), PowerManager.PARTIAL_WAKE_LOCK);
            //设置音频流类型
            mMediaPlayer.setAudioStreamType(streamType);


            //播放结束监听
            mMediaPlayer.setOnCompletionListener(mp -> {
                completeVoiceAnimate();
                onCompletionListener.onCompletion(mp);
            });

            //1.设置数据源（路径）
            mMediaPlayer.setDataSource(url);

            //3.准备播放器
            mMediaPlayer.setOnPreparedListener(mp -> {
                mMediaPlayer.start();
                // isNeedAnimate still holds the value set by the playSound call whose url failed.
                if (isNeedAnimate) {
                    startVoiceAnimate();
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            LogUtils.e(TAG, "MediaPlayer error:" + e.getMessage());
            e.printStackTrace();
            completeVoiceAnimate();
            onCompletionListener.onCompletion(mMediaPlayer);
        }
    }

    private void startVoiceAnimate() {
        // The view id tells a received bubble from a sent one; any id other than iv_receive_audio
        // is treated as sent.
        if (localHolder != null) {
            //判断发送或者接收
            if (localHolder.ivAudioPlay.getId() == R.id.iv_receive_audio) {
                //接收
                localHolder.ivAudioPlay.setBackgroundResource(R.drawable.play_voice_anim_receiver);
            } else {
                //发送
                localHolder.ivAudioPlay.setBackgroundResource(R.drawable.play_voice_anim_sender);
            }
            // The cast relies on both play_voice_anim backgrounds inflating to an
            // AnimationDrawable.
            AnimationDrawable animationDrawable = (AnimationDrawable) localHolder.ivAudioPlay.getBackground();
            animationDrawable.start();
        }
    }

    private void completeVoiceAnimate() {
        if (localHolder != null) {
            // Stops any running frame animation first, then puts back the static received or sent
            // icon chosen by the same id test.
            int id = localHolder.ivAudioPlay.getId();
            Drawable drawable = localHolder.ivAudioPlay.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.stop();
            }
            if (id == R.id.iv_receive_audio) {
                //接收
                localHolder.ivAudioPlay.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);
            } else {
                //发送
                localHolder.ivAudioPlay.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
            }
        }

    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Acts only while playing, so isPause stays false if nothing was playing.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    /**
     * 继续播放
     */
    public void resume() {
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // The icon is reset even when nothing plays; a paused player is not stopped here, so a
        // later resume can still start it.
        completeVoiceAnimate();
        //停止
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();

            // Nulling the field makes the next play create a new player and makes a pending
            // download callback skip its replay.
            mMediaPlayer = null;
        }
    }

    /**
     * 语音拖动到指定位置
     *
     * @param msec 位置
     */
    public void locate(int msec) {

        if (mMediaPlayer != null) {
            // Example: while playing, pause sets isPause, seekTo moves and resume restarts; if
            // already paused, it also restarts from msec; if neither, the seek happens but
            // playback stays stopped.
            if (!isPause) {
                //暂停
                pause();
            }
            //定位
            mMediaPlayer.seekTo(msec);
            //播放
            resume();
        }

    }
}
