/*
 * Listens for system volume-change broadcasts and turns the music or DTMF stream volume into
 * enabling or muting remote audio through the ActionHandler. The constructor and register() record
 * the current audio mode, and register() also saves the speakerphone state and registers this
 * receiver plus a headset receiver. unRegister() writes the saved speakerphone state and mode
 * back, then unregisters both receivers. onReceive compares the new volume with a per-stream
 * minimum from getMinVolume and forwards the result through setAudioStatus, which lets at most one
 * change through per 200 ms.
 */
package zenmeto.cn.xiaohui.janus.sdk.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.janus.sdk.ActionHandler;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseApplication;

/**
 * 语音广播
 */
public class VoiceBroadcast extends BroadcastReceiver {

    private static final String TAG = "VoiceBroadcast";
    /**
     * Extra keys read from the volume-change intent in onReceive; each read falls back to -1 when
     * the extra is absent.
     */
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";//音量流类型

    private static final String EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";//当前音量
    private static final String EXTRA_PREV_VOLUME_STREAM_VALUE = "android.media.EXTRA_PREV_VOLUME_STREAM_VALUE";//之前音量

    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    /**
     * Static, so volume events handled by any instance run one at a time.
     */
    private static final Object VOICE_LOCK = new Object();

    private final int STREAM_MUSIC = AudioManager.STREAM_MUSIC;//音乐的声音
    private final int STREAM_DTMF = AudioManager.STREAM_DTMF;//双音多频,包括键盘的声音

    private Context context;
    private boolean register = false;

    private AudioManager audioManager;

    /**
     * Captured in the constructor and again in register(); unRegister() restores it with setMode.
     */
    private int mode;
    /**
     * Speakerphone state saved at register(), applied to the voice manager right away and applied
     * again at unRegister().
     */
    private boolean defualSpeakerPhoneOn = false;
    private ActionHandler actionHandler;

    private HeadSetPluginBroadcastReceiver receiver;

    public VoiceBroadcast(@NonNull Context context, ActionHandler actionHandler) {
        this.context = context;
        this.actionHandler = actionHandler;
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        mode = audioManager.getMode() ;
        LogUtils.i(TAG, "VoiceBroadcast constructor init...mode:" + mode);
    }

    public void register() {
        // Makes repeated register() calls no-ops until unRegister() clears the flag, so the
        // receiver is not registered twice.
        if (register) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VOLUME_CHANGED_ACTION);

        // unRegister() nulls audioManager, so registering again after it fetches a fresh instance
        // here.
        if(audioManager == null){
            audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        }
        if(audioManager!= null){
            mode = audioManager.getMode() ;
            LogUtils.i(TAG,"register---Mode:" + mode);
        }
        context.registerReceiver(this, intentFilter);
        register = true;
        defualSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        LogUtils.i(TAG,"register---defualSpeakerPhoneOn:" + defualSpeakerPhoneOn);

        if(actionHandler!= null && actionHandler.getVoiceManager() != null){
            AvCallVoiceModuleManager voiceManager = actionHandler.getVoiceManager();
            voiceManager.setSpeakerPhoneOn(audioManager, defualSpeakerPhoneOn);

            // The headset receiver is created once and reused across register/unregister cycles.
            if(receiver == null){
                receiver = new HeadSetPluginBroadcastReceiver();
            }
            receiver.register(voiceManager);
        }

    }


    /**
     * 注销, 同时把模式值设置为最开始的模式值.
     */
    public void unRegister() {

        if (audioManager != null) {
            LogUtils.i(TAG,"unRegister---defualSpeakerPhoneOn:" + defualSpeakerPhoneOn);
            if (actionHandler != null && actionHandler.getVoiceManager() != null) {
                actionHandler.getVoiceManager().setSpeakerPhoneOn(audioManager, defualSpeakerPhoneOn);
            }
            LogUtils.i(TAG,"unRegister---ready to set mode:" + mode);
            audioManager.setMode(mode);
            LogUtils.i(TAG,"unRegister---mode after set:" + audioManager.getMode());
            // With the reference cleared, getMinVolume returns -1, so any volume broadcast still
            // delivered is ignored until register() runs again.
            audioManager = null;
        }

        context.unregisterReceiver(this);
        if(receiver != null){
            // The headset receiver is unregistered through the application object rather than the
            // context passed to this class.
            BaseApplication.getBaseApp().unregisterReceiver(receiver);
        }
        register = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case VOLUME_CHANGED_ACTION:
                synchronized (VOICE_LOCK) {//同步锁防止同时修改设置静音
                    // A missing stream-type extra gives -1.
                    int streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1); // -1: 未知
                    int minVolumValue = getMinVolume(streamType);//获取音量流类型对应的最小音量值
                    // -1 only comes back when audioManager is null, which is the case after
                    // unRegister().
                    if (minVolumValue == -1) {
                        LogUtils.w("lory", "minVolumValue == -1");
                        return;
                    }
                    if (streamType == STREAM_MUSIC || streamType == STREAM_DTMF) {
                        int curVolumeValue = intent.getIntExtra(EXTRA_VOLUME_STREAM_VALUE, -1);
                        int preVolumeValue = intent.getIntExtra(EXTRA_PREV_VOLUME_STREAM_VALUE, -1);
                        // Example with min 0: a volume of 0 calls setAudioStatus(false) and mutes
                        // remote audio, while 3 enables it. Any value above the minimum enables
                        // audio, whatever the previous value was.
                        if (curVolumeValue <= minVolumValue) {
                            setAudioStatus(false);
                        } else {
                            if (preVolumeValue > minVolumValue && curVolumeValue <= preVolumeValue) { // 连续的减小音量值为不是由静音状态变为非静音状态
                                setAudioStatus(true);
                            } else {
                                setAudioStatus(true);
                            }
                        }
                    }
                }
                break;
            default:
        }
    }

    /**
     * Wall-clock time of the last forwarded status; starting at 0 lets the first call through.
     */
    private long lastSettingAudioTrackTime = 0;

    private void setAudioStatus(boolean audioStatus) {
            // Example: events at t and t+150 ms forward only the first, even if the second flips
            // the mute state; an event at t+250 ms passes.
            if (System.currentTimeMillis() - lastSettingAudioTrackTime > 200) {
                lastSettingAudioTrackTime = System.currentTimeMillis();
                actionHandler.setRemoteAudioEnable(audioStatus);
            }
    }

    /**
     * Returns -1 only when audioManager is null. Otherwise it uses the stream minimum on API 28+,
     * or one fifth of the maximum by integer division (max 15 gives 3) on older versions or when
     * the lookup throws.
     */
    private int getMinVolume(int streamType) {
        if (audioManager == null) {
            return -1;
        }
        int minValue;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    minValue = audioManager.getStreamMinVolume(streamType);
                } catch (Exception e) {
                    LogUtils.e(TAG, "api >= 28. error=" + e);
                    minValue = audioManager.getStreamMaxVolume(streamType) / 5;
                }
            } else {
                minValue = audioManager.getStreamMaxVolume(streamType) / 5;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            minValue = audioManager.getStreamMaxVolume(streamType) / 5;
        }
        return minValue;
    }

}
