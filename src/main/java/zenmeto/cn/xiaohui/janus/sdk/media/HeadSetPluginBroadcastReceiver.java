package zenmeto.cn.xiaohui.janus.sdk.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import zenmeto.cn.xiaohui.system.BaseApplication;

/**
 * Tells the call's voice module when a wired headset is plugged in or out, so it picks the audio
 * route again. Registered on the application; VoiceBroadcast unregisters it there.
 */
public class HeadSetPluginBroadcastReceiver extends BroadcastReceiver {
    private AvCallVoiceModuleManager voiceManager;

    public void register(AvCallVoiceModuleManager voiceManager) {
        this.voiceManager = voiceManager;
        BaseApplication.getBaseApp().registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (voiceManager != null && Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            voiceManager.onAudioDeviceChange();
        }
    }
}
