/*
 * Plays at most one raw resource at a time. startPlay first stops and releases any current player,
 * routes audio to the speaker or the earpiece, then builds, prepares and starts a new MediaPlayer,
 * and keeps it in mediaPlayer only after start succeeds. stopPlay stops the player, releases it
 * and clears the field, so a repeated call does nothing.
 */
package zenmeto.org.jitsi.meet.mysdk;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

import zenmeto.cn.xiaohui.log.LogUtils;

/**
 * Plays one raw sound resource (ring, notification tone) at a time, on the loudspeaker or on the
 * earpiece.
 */
public class MediaPlayUtil {
    private static final String TAG = "MediaPlayUtil";
    private MediaPlayer mediaPlayer;

    public void startPlay(Context context, int resId, boolean looping, boolean enableSpeaker) {
        stopPlay();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(enableSpeaker);
        }
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
        MediaPlayer player = new MediaPlayer();
        try {
            // Loudspeaker playback is tagged as a ringtone and earpiece playback as voice
            // communication; the attributes must be set before prepare.
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(enableSpeaker ? AudioAttributes.USAGE_NOTIFICATION_RINGTONE
                            : AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .build());
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The caller may close the descriptor once setDataSource has returned.
            afd.close();
            player.setLooping(looping);
            player.prepare();
            player.start();
            mediaPlayer = player;
        } catch (Exception e) {
            LogUtils.e(TAG, "startPlay failed: " + e);
            // On failure the half-built player is released, and mediaPlayer stays null because
            // stopPlay already cleared it.
            player.release();
        }
    }

    public void stopPlay() {
        if (mediaPlayer != null) {
            try {
                // isPlaying can throw IllegalStateException in an invalid player state; catching
                // it lets release still run below.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                LogUtils.e(TAG, "stopPlay: " + e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
