/*
 * Manages call audio routing. The constructor saves the current audio mode and speakerphone state,
 * switches to in-communication mode, requests audio focus and starts tracking output devices. On
 * API 23 and later, device add and remove callbacks post a shared runnable to a global worker
 * thread; the runnable rebuilds the available-device set and then chooses a route. Focus gain runs
 * the same choice directly. The chosen device is stored in suitableOutputDevice, applied to
 * bluetooth SCO and the speakerphone, and broadcast on EventBus. dispose ends the session by
 * stopping callbacks, restoring the saved mode, rerouting, abandoning focus and dropping the
 * AudioManager.
 */
package zenmeto.cn.xiaohui.janus.sdk.media;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.xhwebrtclib.IDispose;
import zenmeto.cn.xiaohui.xhwebrtclib.event.AudioOutputDeviceChangeEvent;

import org.greenrobot.eventbus.EventBus;

public class AvCallVoiceModuleManager implements IDispose, AudioManager.OnAudioFocusChangeListener {
    private final static String TAG ="AvCallVoiceModuleManager";
    public static final int AUDIO_CALL = 1;
    public static final int DEFAULT = 0;
    /**
     * Set first in dispose so device callbacks and pending runnables that arrive afterwards return
     * without rerouting.
     */
    private boolean isClosing = false;
    /**
     * Route candidates used by getSuitableDevice; replaced wholesale by the device runnable on API
     * 23+, and fixed at construction on older versions.
     */
    private Set<String> availableDevices = new HashSet<>();
    private Runnable onAudioDeviceChangeRunnable;
    private int oldVoiceMode;
    private boolean oldSpeakerState;
    private boolean oldBluetoothState;

    private static final String DEVICE_BLUETOOTH ="BLUETOOTH";
    private static final String DEVICE_HEADPHONE="HEADPHONE";
    private static final String DEVICE_SPEAKER ="SPEAKER";
    private static final String DEVICE_EARPIECE ="EARPIECE";
    private boolean isBluetoothLastAdd = false;
    private boolean isSpeakerOn = false;
    /**
     * Last chosen output device name; null until the first selection, in which case every
     * is…Enable query returns false.
     */
    private String suitableOutputDevice;

    private AudioDeviceCallback audioDeviceCallback = null;
    /**
     * Devices reported by removal callbacks, kept in arrival order; getDevices can still list
     * them, so the runnable skips them. Guarded by its own lock because the callback and the
     * worker thread both touch it.
     */
    private LinkedHashSet<AudioDeviceInfo> lastRemovedDeviceInfos = new LinkedHashSet<>();

    private AudioManager audioManager=(AudioManager) BaseApplication.getBaseApp().getSystemService(Context.AUDIO_SERVICE);
    private AudioAttributes audioAttributes;
    private AudioFocusRequest audioFocusRequest;

    public AvCallVoiceModuleManager() {
        if (audioManager!=null){
            LogUtils.i(TAG, "AvCallVoiceModuleManager对象---"+this);
            oldVoiceMode = audioManager.getMode();
            LogUtils.i(TAG, "get origin audio manager mode:"+oldVoiceMode);
            oldSpeakerState = audioManager.isSpeakerphoneOn();
            oldBluetoothState = audioManager.isBluetoothScoOn();
            // The mode is switched only after the original one is captured, so dispose can restore
            // it.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            setUpAudioRouteChangeDetectionM();

            // The focus request is only built on API 26+, where requestMusicFocus uses it; older
            // versions use the listener-based focus calls instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                audioFocusRequest = new AudioFocusRequest
                        .Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setWillPauseWhenDucked(false)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(this)
                        .setAudioAttributes(audioAttributes)
                        .build();
            }
            // Requesting focus registers this object as the focus listener, so a later focus gain
            // re-runs device selection.
            requestMusicFocus(true);
            // On API 23+ routing starts asynchronously, and availableDevices stays empty until the
            // runnable has run. Below 23 the set is fixed and no device callback exists, so
            // routing only happens on focus gain.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                initAudioDeviceChangeRunnable();
                onAudioDeviceChange();
            } else {
                if (BaseApplication.getBaseApp().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                    availableDevices.add(DEVICE_EARPIECE);
                }
                availableDevices.add(DEVICE_SPEAKER);
            }
        }
    }

    private void setUpAudioRouteChangeDetectionM() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {


            audioDeviceCallback = new AudioDeviceCallback() {

                @Override
                public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                    LogUtils.i(TAG,"onAudioDevicesAdded--");
                    if (isClosing){
                       LogUtils.i(TAG,"onAudioDevicesAdded-while close.."+audioDeviceCallback);
                        return ;
                    }
                    // Audio change detection code goes here
                    for (AudioDeviceInfo info : addedDevices) {
                        if (info != null) {
                            // The flag is overwritten for each added device. The loop stops at the
                            // first bluetooth device, leaving the flag true. For example, for
                            // [wired headset, bluetooth SCO] it becomes false, then true, and two
                            // device changes are posted.
                            isBluetoothLastAdd = (info.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || info.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO);
                            LogUtils.d(TAG,"onAudioDevicesAdded type == "+info.getType()+"  Audio devices added");
                            if (isBluetoothLastAdd){
                                onAudioDeviceChange();
                                return;
                            }
                            onAudioDeviceChange();
                        }
                    }

                }

                @Override
                public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                    LogUtils.i(TAG,"onAudioDevicesRemoved--");
                    if (isClosing){
                        LogUtils.i(TAG,"onAudioDevicesRemoved-while close.."+audioDeviceCallback);
                        return ;
                    }
                    // Recorded before rerouting so that the runnable queued below already excludes
                    // these devices.
                    synchronized (lastRemovedDeviceInfos) {
                        lastRemovedDeviceInfos.addAll(Arrays.asList(removedDevices));
                    }
                    for (AudioDeviceInfo info : removedDevices) {
                        if (info != null) {
                            boolean removeBluetooth = (info.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || info.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO);
                            LogUtils.i(TAG,"onAudioDevicesRemoved type == "+info.getType()+"  Audio devices removed");
                            // Removing any bluetooth device clears the tie-break preference. One
                            // device change is then posted for the whole batch.
                            if (removeBluetooth) {
                                isBluetoothLastAdd = false;
                                break;
                            }
                        }
                    }
                    onAudioDeviceChange();
                }
            };
            if (audioManager !=null){
                // A null handler lets the platform pick the thread that delivers these callbacks.
                audioManager.registerAudioDeviceCallback(audioDeviceCallback,null);
            }

        }
    }

    @RequiresApi(api =23)
    private void initAudioDeviceChangeRunnable() {
        // Runs on the global worker thread. It builds a new set and assigns it in one step instead
        // of mutating the shared one.
        onAudioDeviceChangeRunnable = () -> {
            if (audioManager == null || isClosing) {
                return;
            }
            final Set<String> devices = new HashSet<>();

            final AudioDeviceInfo[] deviceInfoList = audioManager.getDevices( AudioManager.GET_DEVICES_OUTPUTS);
            // Earpiece and speaker are always treated as available here, unlike the pre-23 path,
            // which adds the earpiece only on telephony devices.
            devices.add(DEVICE_EARPIECE);
            devices.add(DEVICE_SPEAKER);
            for (AudioDeviceInfo deviceInfo:deviceInfoList) {
                if (deviceInfo!=null){
                    if (isRemovedDevice(deviceInfo)){
                        LogUtils.i(TAG,"it had already removed device..but still in deviceInfoList:"+deviceInfo.getType()+";"+deviceInfo.getProductName().toString());
                        continue;
                    }
                    LogUtils.i(TAG,"runnable---"+"AudioDeviceInfo type="+deviceInfo.getType()+";"+deviceInfo.getProductName().toString());

                    // Wired and USB audio outputs map to HEADPHONE, and SCO and A2DP map to
                    // BLUETOOTH. Telephony and other types add nothing.
                    switch (deviceInfo.getType()) {
                        case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                        case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                        case AudioDeviceInfo.TYPE_USB_DEVICE:
                        case AudioDeviceInfo.TYPE_USB_HEADSET:
                        case AudioDeviceInfo.TYPE_USB_ACCESSORY:
                            devices.add(DEVICE_HEADPHONE);
                            break;
                        case AudioDeviceInfo.TYPE_TELEPHONY:
                            break;
                        case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                        case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                            devices.add(DEVICE_BLUETOOTH);
                            break;
                        default:
                            break;
                    }
                }

            }

            LogUtils.i(TAG, "runnable--- Available audio devices: " + devices.toString());

            availableDevices = devices;
            selectAudioDevice();
        };
    }

    private boolean isRemovedDevice(AudioDeviceInfo deviceInfo) {
        synchronized (lastRemovedDeviceInfos) {
            return lastRemovedDeviceInfos.contains(deviceInfo);
        }
    }

    public void onAudioDeviceChange() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Does nothing below API 23. The runnable is queued rather than run, so several
            // callbacks in a row each trigger a full rescan.
            HandlerThreadUtils.runOnGlobalWorkThread(onAudioDeviceChangeRunnable);
        }
    }

    private void selectAudioDevice() {
        String outputDevice = getSuitableDevice();

        setAudioRoute(outputDevice);
    }

    /**
     * Priority is bluetooth, then headphone, then speaker (only if the user turned it on), then
     * earpiece. When both bluetooth and headphone are present, isBluetoothLastAdd decides. For
     * example, {EARPIECE, SPEAKER, BLUETOOTH, HEADPHONE} with the flag false gives HEADPHONE.
     */
    private String getSuitableDevice() {
        String outputDevice = null;

        boolean bluetoothAvailable = availableDevices.contains(DEVICE_BLUETOOTH);
        boolean headphoneAvailable = availableDevices.contains(DEVICE_HEADPHONE);

        if (bluetoothAvailable && headphoneAvailable) {
            outputDevice =isBluetoothLastAdd ?DEVICE_BLUETOOTH:DEVICE_HEADPHONE;
        } else if (bluetoothAvailable) {
            outputDevice = DEVICE_BLUETOOTH;
        } else if (headphoneAvailable) {
            outputDevice = DEVICE_HEADPHONE;
        } else if (isSpeakerOn) {
            outputDevice = DEVICE_SPEAKER;
        } else {
            outputDevice = DEVICE_EARPIECE;
        }
        suitableOutputDevice = outputDevice;
        LogUtils.i(TAG, "selectAudioDevice---bluetoothAvailable:"
                +bluetoothAvailable+"---headphoneAvailable:"
                +headphoneAvailable+"\noutputDevice:"
                +outputDevice);
        return outputDevice;
    }

    private void setAudioRoute(String outputDevice) {
        LogUtils.i(TAG, "setAudioRoute:" + outputDevice);
        // SCO is set before the speakerphone. The local isSpeakerOn reflects the chosen route, not
        // the user preference field.
        boolean bluetoothEnable = isBluetoothEnable();
        setBluetoothAudioRoute(bluetoothEnable);
        boolean isSpeakerOn = isSpeakerEnable();
        setSpeakerAndEarpiece(isSpeakerOn);
        // Listeners receive only the bluetooth and headset flags of the new route.
        EventBus.getDefault().post(new AudioOutputDeviceChangeEvent(isBluetoothEnable(),isHeadSetEnable()));
    }

    public boolean isBluetoothEnable(){
        if (TextUtils.isEmpty(suitableOutputDevice)){
            return false;
        }
        boolean isBluetoothEnable = DEVICE_BLUETOOTH.equals(suitableOutputDevice);
        LogUtils.i(TAG, "isBluetoothEnable:" + isBluetoothEnable);
        return isBluetoothEnable;
    }

    public boolean isSpeakerEnable(){
        if (TextUtils.isEmpty(suitableOutputDevice)){
            return false;
        }
        boolean isSpeakerEnable = DEVICE_SPEAKER.equals(suitableOutputDevice);
        LogUtils.i(TAG, "isSpeakerEnable:" + isSpeakerEnable);
        return isSpeakerEnable;
    }
    public boolean isHeadSetEnable(){
        if (TextUtils.isEmpty(suitableOutputDevice)){
            return false;
        }
        boolean isHeadSetEnable = DEVICE_HEADPHONE.equals(suitableOutputDevice);
        LogUtils.i(TAG, "isHeadSetEnable:" + isHeadSetEnable);
        return isHeadSetEnable;
    }

    public boolean isBluetoothOrHeadsetEnable(){
        return isBluetoothEnable()||isHeadSetEnable();
    }

    /**
     * Starts or stops bluetooth SCO audio connection
     *
     * @param isEnable If this boolean is true, then we should connect to a bluetooth device.
     */
    private void setBluetoothAudioRoute(boolean isEnable) {
        if (audioManager != null) {
            LogUtils.i(TAG, "is Device support sco:" + audioManager.isBluetoothScoAvailableOffCall());
            LogUtils.i(TAG, "setBluetoothAudioRoute:" + isEnable);
            if (isEnable) {
                audioManager.startBluetoothSco();
            } else {
                audioManager.stopBluetoothSco();
            }
            audioManager.setBluetoothScoOn(isEnable);
        }
    }


    private void setSpeakerAndEarpiece(boolean isEnable) {
        if (audioManager != null) {
            LogUtils.i(TAG, "setSpeakerAndEarpiece:" + isEnable);
            // Passes false so that automatic routing leaves the audio mode as it is.
            setSpeakerPhoneOn(audioManager, isEnable,false);
        }
    }

    /**
     * User speaker toggle. Returns false and stores nothing while bluetooth or headset is the
     * route. Otherwise it records the preference and applies it at once with a mode reset.
     * suitableOutputDevice is not updated here, so isSpeakerEnable changes only at the next
     * selection.
     */
    public boolean setSpeakerPhoneOn(boolean isSpeaker){
        if (audioManager != null){
            LogUtils.i(TAG, "setSpeakerAndEarpiece:" + isSpeaker);
            if (isBluetoothEnable() || isHeadSetEnable()){
                return false;
            }
            isSpeakerOn = isSpeaker;
            setSpeakerPhoneOn(audioManager, isSpeaker);
            return true;
        }
        return false;
    }

    public void setSpeakerPhoneOn(AudioManager audioManager, boolean on) {
        if (audioManager == null) {
            return;
        }
        setSpeakerPhoneOn(audioManager, on,true);
    }

    /**
     * Both branches write STREAM_VOICE_CALL back at its current volume with flags 0, so no volume
     * UI is shown. When isSetMode is true, mode becomes IN_COMMUNICATION, except when turning the
     * speaker off below Lollipop, where it becomes IN_CALL.
     */
    private void setSpeakerPhoneOn(AudioManager audioManager, boolean on, boolean isSetMode) {
        if (on) {
            if (isSetMode){
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), 0);

            audioManager.setSpeakerphoneOn(true);

            LogUtils.i(TAG, "setSpeakerPhoneOn---true");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (isSetMode){
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }

            }
            else if (isSetMode){
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), 0);

            audioManager.setSpeakerphoneOn(false);
            LogUtils.i(TAG, "setSpeakerPhoneOn---false");
        }
    }


    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                LogUtils.i(TAG," Audio focus gained");
                // Runs the selection synchronously on the thread that delivers focus changes, not
                // on the worker thread. Focus losses are only logged and keep the current route.
                selectAudioDevice();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                LogUtils.i(TAG," Audio focus lost:"+focusChange);

                break;
        }
    }
    /**
     * true requests focus and false abandons it. API 26+ uses the prebuilt request (full gain,
     * delayed gain accepted); older versions request transient exclusive focus on STREAM_MUSIC.
     * The result code is only logged.
     */
    private void requestMusicFocus(boolean isUsedAudio) {
        int res;
        if (audioManager != null) {
            if (isUsedAudio) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    res = audioManager.requestAudioFocus(audioFocusRequest);
                } else {
                    res = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
                }
                LogUtils.i(TAG, "request audio focus--"+res);
            } else {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    res = audioManager.abandonAudioFocusRequest(audioFocusRequest);
                } else {
                    res = audioManager.abandonAudioFocus(this);
                }
               LogUtils.i(TAG, "release audio focus--"+res);
            }
        }
    }
    @Override
    public void dispose() {
        LogUtils.i(TAG,"dispose---reset audio mode");
        isClosing = true;
        if(audioDeviceCallback !=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            LogUtils.i(TAG,"unregister call back:"+this+"\tcallback:"+audioManager);
            audioManager.unregisterAudioDeviceCallback(audioDeviceCallback);
        }
        // Restoring the original speaker state first means the reselection below picks SPEAKER
        // over EARPIECE when the speaker was on before the call (and no bluetooth or headphone is
        // present).
        isSpeakerOn = oldSpeakerState;
        LogUtils.i(TAG,"clear availableDevices.."+availableDevices.size());
        LogUtils.i(TAG, "reset audio output mode:" + oldVoiceMode);
        audioManager.setMode(oldVoiceMode);
        LogUtils.i(TAG, "after setMode:" + audioManager.getMode());
        // With bluetooth as the route, only the SCO flag is turned off. Otherwise the route is
        // recomputed, and because that path leaves the mode alone, the restored mode stays.
        if (isBluetoothEnable()){
            audioManager.setBluetoothScoOn(false);
        }
        if (!isBluetoothEnable()) {
            selectAudioDevice();
        }
        onAudioDeviceChangeRunnable = null;
        requestMusicFocus(false);
        // Cleared last because the steps above still need the AudioManager.
        audioManager=null;
    }


}
