/*
 * Plays the ringtone and optional vibration for a call through one lazily created shared instance.
 * startPlay first calls stopPlay, so a new ring or vibration does not overlap an earlier one. It
 * keeps the vibrator it obtains so that stopPlay can cancel it.
 */
package zenmeto.org.jitsi.meet.mysdk;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Vibrator;
import android.text.TextUtils;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.com.xhbizlib.utils.BizConstants;

import org.jitsi.meet.mysdk.R;

public class MediaPlayerRepository {
    private  static MediaPlayerRepository repo;
    private static final String TAG = "MediaPlayerRepository";
    private MediaPlayUtil mediaPlayUtil = new MediaPlayUtil();
    private Vibrator vibrator;
    /**
     * Double-checked lazy creation; once repo exists, the unlocked check returns it without taking
     * the lock.
     */
    public static MediaPlayerRepository getInstance() {
        if(repo != null) return repo;
        synchronized (MediaPlayerRepository.class){
            if (repo == null) {
                repo = new MediaPlayerRepository();
            }
        }
        return repo;
    }
    public void startPlay(Context context,boolean isHost,boolean isAudio) {

        stopPlay();
        int ring;
        boolean isVibrate = false;
        if (isHost) {
            ring = R.raw.calling_ring;
        } else {
            // Callee only: vibration defaults on when nothing is stored, and the ring setting is a
            // stored resource id string, with an empty value falling back to receiving_ring.
            isVibrate = KeyValueDao.getDao("msg_setting_media").getBoolean(BizConstants.generateAssositeAccountKey("msg_setting_media_vib"), true);
            String role = KeyValueDao.getDao("msg_setting_media").get(BizConstants.generateAssositeAccountKey("msg_setting_media_ring"));
            if(!TextUtils.isEmpty(role)) ring = Integer.parseInt(role);
            else  ring = R.raw.receiving_ring;
        }
        if(!isHost&&isVibrate) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Pattern {1000, 1000} with repeat index 0 waits 1 s, vibrates 1 s, and loops until
            // stopPlay cancels it.
            vibrator.vibrate(new long[]{1000, 1000}, 0);
        }
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int status = audioManager.getRingerMode();
                // Silent or vibrate ringer mode skips only the sound; any vibration started above
                // keeps running.
                if(status == AudioManager.RINGER_MODE_SILENT || status == AudioManager.RINGER_MODE_VIBRATE) return;
            }
        } catch (Exception e) {
            LogUtils.e(TAG,"get AudioManager failure:"+e.getMessage());
        }
        // A stored ring id of zero or less means the callee picked no ringtone.
        if (!isHost && ring <= 0) {
            return;
        }
        // The speaker is off only for a host audio call: a host audio call gives false, and a host
        // video call or any callee gives true.
        boolean enableSpeaker = !isHost || !isAudio;
        try {
            mediaPlayUtil.startPlay(context,ring,true,enableSpeaker);
        } catch (Resources.NotFoundException e) {
           LogUtils.e(TAG,e.toString());
        }

    }


    public void stopPlay(){
        if(vibrator != null) vibrator.cancel();
        mediaPlayUtil.stopPlay();
    }
}
