/*
 * Manages meeting audio. The constructor saves the current audio mode and speaker state, switches
 * to communication mode, listens for device, volume, headset, phone-state and media-button events,
 * builds the set of outputs, requests media focus and re-reports the last saved volume.
 * selectAudioDevice chooses the route: bluetooth or wired headphones first, then speaker or
 * earpiece. It runs again after each device rebuild, on focus gain and on a media play key. Music
 * and DTMF volume changes become main-thread handler messages, sent at once or coalesced over 300
 * ms, then reported to the service and saved as JSON. An off-hook call closes capture audio and
 * idle reopens it. dispose sets isClosing, unregisters listeners, restores the saved mode and
 * speaker state, and abandons focus.
 */
package zenmeto.cn.xiaohui.videomeeting.base.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.media.session.MediaButtonReceiver;

import com.lanvalor.xhcommonlib.utils.TopActivityUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity;
import zenmeto.cn.xiaohui.videomeeting.base.impl.MeetingServiceImpl;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IDispose;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMediaCapture;
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog;
import zenmeto.cn.xiaohui.videomeeting.bean.event.AvailableDevicesChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class  AudioModuleManager implements IDispose, AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "xhmeeting";

    public static final String TAGOUT = "android.hardware.usb.action.USB_DEVICE_DETACHED";
    public static final String TAGIN = "android.hardware.usb.action.USB_DEVICE_ATTACHED";
    private static final String TAGUSB = "android.hardware.usb.action.USB_STATE";
    //监听音量变化
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    /**
     * Extras of the volume-changed broadcast that doVolumeChangeAction reads; each is read with -1
     * as the default when the extra is absent.
     */
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private static final String EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";
    private static final String EXTRA_PREV_VOLUME_STREAM_VALUE = "android.media.EXTRA_PREV_VOLUME_STREAM_VALUE";
    /**
     * Static, so the check in doVolumeChangeAction is serialised across every instance, not only
     * this one.
     */
    private static final Object VOICE_LOCK = new Object();
    private static final int VOLUME_CHANGE_STATE_RESET_MAX_TIME = 300;
    //音量键状态
    private static final int VOLUME_KEY_UP = 1;
    private static final int VOLUME_KEY_DOWN = -1;
    /**
     * Idle value of volumeKeyState; the HANDLER_VOLUME_KEY_STATE_RESET message puts it back.
     */
    public static final int DEFAULT = 0;
    public final static int AUDIO_CALL = 1;
    //当前播放音量类
    private static final String VOLUME_TYPE = "type";
    /**
     * JSON keys of the persisted volume record, stored as one string under
     * SP_NAME_LAST_VOLUME_VALUE in the preferences file of the same name.
     */
    private static final String VOLUME_CURRENT_AUDIO_VOLUME = "currentAudioVolume";
    private static final String VOLUME_MIN_AUDIO_VOLUME = "minAudioVolume";
    private static final String VOLUME_MAX_AUDIO_VOLUME = "maxAudioVolume";
    private static final String VOLUME_SHARED_PREFERENCES_NAME = "lastVolume";
    private static final String SP_NAME_LAST_VOLUME_VALUE = "lastVolume";
    //耳机插拔事件
    public static final String HEADSET_PLUG = "android.intent.action.HEADSET_PLUG";
    /**
     * Output names held in availableDevices, sent in AvailableDevicesChangeEvent and compared
     * against in selectAudioDevice.
     */
    public static final String DEVICE_EARPIECE = "EARPIECE";
    public static final String DEVICE_SPEAKER = "SPEAKER";
    public static final String DEVICE_HEADPHONES = "HEADPHONES";
    public static final String DEVICE_BLUETOOTH = "BLUETOOTH";
    private static final String PHONE_STATE = "android.intent.action.PHONE_STATE";
    /**
     * The "what" codes of messages handled by the main-thread handler below.
     */
    private static final int HANDLER_VOLUME = 0;
    private static final int HANDLER_VOLUME_KEY_STATE_RESET = 1;
    private Context context;
    private AudioManager audioManager = null;
    private boolean isGainFocus = true;
    /**
     * Volatile because the device rebuild reads it on a pool thread while dispose sets it on the
     * caller's thread.
     */
    private volatile boolean isClosing = false;
    /**
     * True only after a plug event that reported a microphone, so an unplug triggers a rebuild
     * only when a matching plug was seen.
     */
    private boolean headset_state = false;
    /**
     * Stream type of the last volume applied or restored.
     */
    private int realType = -1;
    /**
     * True while an off-hook call has closed capture audio, so onIdle knows to reopen it.
     */
    private boolean audioState;
    private int volumeKeyState = DEFAULT;
    private AudioFocusRequest audioFocusRequest = null;
    private AudioAttributes attributes = null;
    /**
     * Runs on the main looper. A HANDLER_VOLUME message carries the new volume in arg1, the
     * previous volume in arg2 and the stream type as a decimal string in obj. The handler looks up
     * that stream's bounds and passes everything to setAudioVolume, so service updates and
     * persistence happen on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_VOLUME) {
                int curVolume = msg.arg1;
                int preVolume = msg.arg2;
                // Both senders store the type with String.valueOf, so this parse always gets a
                // decimal string back.
                int type = Integer.valueOf((String) msg.obj);
                // For example, previous 5 and current 7 give an interval of 2. The value is only
                // logged, in setAudioVolume.
                volumeInterval = Math.abs(preVolume - curVolume);
                int maxVolume = getStreamMaxVolume(type);
                int minVolume = getStreamMinVolume(type);
                setAudioVolume(type, curVolume, minVolume, maxVolume);
            } else if (msg.what == HANDLER_VOLUME_KEY_STATE_RESET) {
                volumeKeyState = DEFAULT;
            }
        }
    };

    // Rebuilds the list of available output devices.
    private final Runnable onAudioDeviceChangeRunner = new Runnable() {
        @Override
        @TargetApi(23)
        public void run() {
            // On this path earpiece and speaker are always listed, whatever the hardware; only
            // headphones and bluetooth depend on the scan.
            Set<String> devices = new HashSet<>();
            AudioDeviceInfo[] deviceInfos = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            devices.add(DEVICE_EARPIECE);
            devices.add(DEVICE_SPEAKER);
            // Wired and USB output types fold into HEADPHONES and both bluetooth profiles into
            // BLUETOOTH. A wired headset plus a USB headset therefore still yields just {EARPIECE,
            // SPEAKER, HEADPHONES}.
            for (AudioDeviceInfo info : deviceInfos) {
                MeetingLog.d(TAG, "AudioDeviceInfo type=" + info.getType() + ";" + info.getProductName().toString());
                switch (info.getType()) {
                    case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                    case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                    case AudioDeviceInfo.TYPE_USB_DEVICE:
                    case AudioDeviceInfo.TYPE_USB_ACCESSORY:
                    case AudioDeviceInfo.TYPE_USB_HEADSET: {
                        devices.add(DEVICE_HEADPHONES);
                        break;
                    }
                    case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                    case AudioDeviceInfo.TYPE_BLUETOOTH_SCO: {
                        if (!devices.contains(DEVICE_BLUETOOTH)) {
                            devices.add(DEVICE_BLUETOOTH);
                        }
                        break;
                    }
                }
            }
            // Checked after the scan, so a rebuild that overlaps dispose neither replaces the set
            // nor reroutes audio after the old route has been restored.
            if (isClosing) return;
            // The field is swapped for a new set rather than mutated, so a set handed out earlier
            // keeps its old contents.
            availableDevices = devices;
            MeetingLog.i(TAG, " Available audio devices: " + availableDevices.toString());
            // The constructor sets changeOutputMode to 1 before scheduling the first rebuild, and
            // no shown code resets it, so each rebuild reapplies the route.
            if (changeOutputMode != -1)//初始化入会
                selectAudioDevice(false);
            // Subscribers are told about the new set only after the route has been applied.
            EventBus.getDefault().post(new AvailableDevicesChangeEvent(availableDevices));
        }
    };

    /**
     * -1 until the constructor sets it to 1; the device rebuild reroutes only when it is not -1.
     */
    private int changeOutputMode = -1;
    private Set<String> availableDevices = new HashSet<>();
    /**
     * Tie-breaker in selectAudioDevice when bluetooth and headphones are both present: true picks
     * bluetooth.
     */
    private boolean isBluetoothLastAdd = false;
    /**
     * Fallback choice when no headset or bluetooth is listed: true routes to the speaker, false to
     * the earpiece.
     */
    private boolean speakerphoneOn = true;
    private MeetingServiceImpl service = null;

    private SystemBroadcastReceiver receiver = null;
    private MediaSessionCompat mediaSession = null;

    private AudioDeviceCallback audioDeviceCallback = null;
    /**
     * prevType, ignore, currentVolumeChangeStartTime and changeVolumesMap hold doVolumeChange's
     * coalescing window state.
     */
    private int prevType = -1;
    private boolean ignore = true;
    private long currentVolumeChangeStartTime = 0L;
    private int volumeInterval = 0;
    /**
     * Keyed by stream type, and holds the first change seen for each stream in the current window.
     */
    private Map<Integer, VolumeHolder> changeVolumesMap = new ConcurrentHashMap<>();

    //修改音量的间隔时间
    private static final int VOLUME_CHANGE_PERIOD_MAX_TIME = 300;

    /**
     * 音频管理
     */
    public AudioModuleManager(Context ctx, MeetingServiceImpl service1) {
        context = ctx;
        this.service = service1;
        // Must be set before onAudioDeviceChange below, or the first rebuild would not route
        // audio.
        changeOutputMode = 1;
        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // The previous mode and speaker state are captured before setMode changes the mode, so
        // that dispose can put them back.
        oldMode = audioManager.getMode();
        oldSpeakerState = audioManager.isSpeakerphoneOn();
        oldBluetoothState = audioManager.isBluetoothScoOn();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        setupAudioRouteChangeDetectionM();
        registSystemReceiver();//监听系统的一些事件，如音量变化、插拔耳机等
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
        }
        // The O+ focus request reuses this listener and the attributes built just above. Below O
        // it stays null, and requestMusicFocus uses the stream-based call instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setWillPauseWhenDucked(true)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this)
                    .setAudioAttributes(attributes)
                    .build();
        }
        // On M and later the set is filled asynchronously, so it may still be empty when the
        // constructor returns. Below M it is filled here once, because onAudioDeviceChange does
        // nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            onAudioDeviceChange();
        } else {
            if (ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                // Device capable of calling out
                availableDevices.add(DEVICE_EARPIECE);
            }
            availableDevices.add(DEVICE_SPEAKER);
        }
        requestMusicFocus(true);//通过申请焦点关闭其他音频播放
        //恢复最后一次的音量
        loadLastAudioVolume();
    }

    //设置音量
    public void setAudioVolume(int type, int curVolume, int minVolume, int maxVolume) {
        // After dispose this returns early, so late handler messages neither reach the service nor
        // overwrite the saved value.
        if (isClosing) return;
        realType = type;
        service.setAudioVolume(curVolume, minVolume, maxVolume);
        // The saved record looks like
        // {"type":3,"currentAudioVolume":7,"minAudioVolume":3,"maxAudioVolume":15}, with values
        // taken straight from the arguments.
        JSONObject lastAudioVolume = new JSONObject();
        try {
            lastAudioVolume.put(VOLUME_TYPE, type);
            lastAudioVolume.put(VOLUME_CURRENT_AUDIO_VOLUME, curVolume);
            lastAudioVolume.put(VOLUME_MIN_AUDIO_VOLUME, minVolume);
            lastAudioVolume.put(VOLUME_MAX_AUDIO_VOLUME, maxVolume);
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        SharedPreferences sp = context.getSharedPreferences(VOLUME_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // apply() writes in the background, so a read straight afterwards in another process may
        // not see it.
        sp.edit().putString(SP_NAME_LAST_VOLUME_VALUE, lastAudioVolume.toString()).apply();
        MeetingLog.d(TAG, "type=" + type + " currentAudioVolume=" + curVolume + " minAudioVolume=" + minVolume + " maxAudioVolume=" + maxVolume + " volumeInterval=" + volumeInterval);
    }

    /**
     * 加载最后一次音量
     */
    public void loadLastAudioVolume() {
        String lastVolumeValue = context.getSharedPreferences(VOLUME_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(SP_NAME_LAST_VOLUME_VALUE, null);
        MeetingLog.d(TAG, "lastVolumeValue=" + lastVolumeValue);
        if (lastVolumeValue != null && lastVolumeValue.length() > 0) {
            try {
                JSONObject lastAudioVolume = new JSONObject(lastVolumeValue);
                // A record without a type gives -1. The volume and bounds keys are required, and a
                // missing one throws, which aborts the restore.
                int type = lastAudioVolume.optInt(VOLUME_TYPE, -1);
                lastAudioVolume.getInt(VOLUME_CURRENT_AUDIO_VOLUME);
                int minAudioVolume = lastAudioVolume.getInt(VOLUME_MIN_AUDIO_VOLUME);
                int maxAudioVolume = lastAudioVolume.getInt(VOLUME_MAX_AUDIO_VOLUME);
                this.realType = type;
                // The stream's live level is reported, not the saved one, combined with the saved
                // bounds. For example, with saved min 3 and a live level of 2, nothing is applied;
                // a failed read returns -1 and is skipped the same way.
                int curVolume = this.getStreamVolume(type);
                MeetingLog.d(TAG, "lastVolumeValue curVolume=" + curVolume + " minVolume=" + minAudioVolume);
                if (curVolume >= minAudioVolume) {
                    setAudioVolume(type, curVolume, minAudioVolume, maxAudioVolume);
                }
            } catch (Exception e) {
                MeetingLog.e(TAG, e);
            }
        }
    }

    public void requestVoiceCallFocus(boolean request) {
    }

    //获取歌曲焦点
    public void requestMusicFocus(boolean request) {
        // The result is only logged. A delayed grant arrives later through onAudioFocusChange, and
        // on O the release uses the same request object that made the grant.
        int result;
        if (request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                result = audioManager.requestAudioFocus(audioFocusRequest);
            } else {
                result = audioManager.requestAudioFocus(this,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                result = audioManager.abandonAudioFocusRequest(audioFocusRequest);
            } else {
                result = audioManager.abandonAudioFocus(this);
            }
        }
        LogUtils.i(TAG, "requestMusicFocus=" + request + " result=" + result);
    }

    private void registSystemReceiver() {
        // Null checks make repeated calls register the receiver and the media session only once.
        if (this.receiver == null) {
            receiver = new SystemBroadcastReceiver();//注册监听，声音变化、电话状态、耳机插孔
            IntentFilter filter = new IntentFilter();
            filter.addAction(VOLUME_CHANGED_ACTION);
            filter.addAction(HEADSET_PLUG);
            filter.addAction(PHONE_STATE);
            filter.addAction(TAGIN);
            filter.addAction(TAGOUT);
            filter.addAction(TAGUSB);
            context.registerReceiver(receiver, filter);
        }

        if (this.mediaSession == null) {
            // The media session routes media-button key events to doActionMediaButton before the
            // default session handling runs.
            ComponentName mbr = new ComponentName(context, MediaButtonReceiver.class);
            mediaSession = new MediaSessionCompat(context, "mbr", mbr, null);
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            if (!mediaSession.isActive()) {
                mediaSession.setActive(true);
            }
            mediaSession.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                    doActionMediaButton(mediaButtonEvent);
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }
            });
        }
    }

    public void onAudioDeviceChange() {
        // Does nothing below M. On M and later the rebuild runs through ThreadPoolUtils rather
        // than on the calling thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            ThreadPoolUtils.executeOnSingle(onAudioDeviceChangeRunner);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Regaining focus reapplies the route from the current device set; any loss only clears
        // the flag and leaves the route as it is.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                this.isGainFocus = true;
                MeetingLog.d(TAG," Audio focus gained");
                selectAudioDevice(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                this.isGainFocus = false;
                MeetingLog.d(TAG," Audio focus lost:"+focusChange);
                break;
            default:
                break;
        }
    }

    /**
     * SCO is set first, then the speaker, which is on only for SPEAKER. Headphones and earpiece
     * both turn SCO and the speaker off, leaving the rest of the routing to the system.
     */
    private void setAudioRoutePreO(String audioDevice, boolean isExit) {
        MeetingLog.i(TAG," Selected audio device: " + audioDevice);
        boolean bluetoothEnable = DEVICE_BLUETOOTH.equals(audioDevice);
        setBluetoothAudioRoute(bluetoothEnable, isExit);
        setSpeakerphoneOn(DEVICE_SPEAKER.equals(audioDevice));
    }

    public void changeSpeakerPhoneON(boolean isSpeakerOn) {
        // Also updates the speakerphoneOn field, so a later selectAudioDevice with no headset
        // keeps this choice. The device set posted is unchanged and only lets subscribers refresh.
        setSpeakerphoneOn(isSpeakerOn);
        EventBus.getDefault().post(new AvailableDevicesChangeEvent(availableDevices));
    }

    private void setSpeakerphoneOn(boolean on) {
        MeetingLog.i(TAG," SpeakerphoneOn: " + on);
        speakerphoneOn = on;
        // 输出设备：on = true 扬声器，on = false 听筒
        audioManager.setSpeakerphoneOn(on);
    }

    public boolean getCurrentSpeakerPhoneStatus() {
        // Reads the system state, which can differ from the speakerphoneOn field if something else
        // changed the speaker.
        return audioManager.isSpeakerphoneOn();
    }

    //蓝牙的连接是该设备的音频输出
    private void setBluetoothAudioRoute(boolean bluetoothOn, boolean isExit) {
        // When enabling, SCO is started before it is switched on; when disabling, the order is
        // reversed. isExit forces the off branch even for a bluetooth choice.
        if (bluetoothOn && !isExit) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } else {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }

    private void setupAudioRouteChangeDetectionM() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioDeviceCallback = new AudioDeviceCallback() {
                @Override
                public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                    MeetingLog.d(TAG, " Audio devices added");
                    // The loop stops at the first bluetooth device, so the flag ends true if any
                    // added device is bluetooth. For example, [wired, A2DP] gives true and [wired]
                    // alone gives false, even while an earlier bluetooth device is still
                    // connected.
                    for (AudioDeviceInfo addedDevice : addedDevices) {
                        isBluetoothLastAdd = addedDevice.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                                addedDevice.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO;
                        MeetingLog.d(TAG, "onAudioDevicesAdded type == " + addedDevice.getType() + "  Audio devices added");
                        if (isBluetoothLastAdd)
                            break;
                    }
                    onAudioDeviceChange();
                }

                @Override
                public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                    MeetingLog.d(TAG, " Audio devices removed");
                    for (AudioDeviceInfo removedDevice : removedDevices) {
                        boolean isBluetoothRemoved = removedDevice.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                                removedDevice.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO;
                        MeetingLog.d(TAG, "onAudioDevicesRemoved type == " + removedDevice.getType() + "  Audio devices removed");
                        // Only a bluetooth removal clears the bluetooth preference; removing other
                        // devices leaves it set.
                        if (isBluetoothRemoved) {
                            isBluetoothLastAdd = false;
                            break;
                        }
                    }
                    //面对：一下子增加或减少的音频设备列表 做统一逻辑处理
                    speakerphoneOn = true;
                    // Any removal resets the speaker preference first, so with no headset left the
                    // rebuild falls back to the speaker rather than the earpiece.
                    onAudioDeviceChange();
                }
            };

            audioManager.registerAudioDeviceCallback(audioDeviceCallback, null);
        }
    }

    /**
     * Priority order: with both bluetooth and headphones listed, isBluetoothLastAdd decides; then
     * bluetooth alone, headphones alone, then the speaker or earpiece by speakerphoneOn. For
     * example, {EARPIECE, SPEAKER, HEADPHONES, BLUETOOTH} with the flag false picks HEADPHONES,
     * which turns SCO and the speaker off.
     */
    private void selectAudioDevice(boolean isExit) {
        String audioDevice;
        boolean bluetoothScoBoolean = availableDevices.contains(DEVICE_BLUETOOTH);
        boolean headsetBoolean = availableDevices.contains(DEVICE_HEADPHONES);
        if (bluetoothScoBoolean && headsetBoolean) {
            audioDevice = isBluetoothLastAdd ? DEVICE_BLUETOOTH : DEVICE_HEADPHONES;
        } else if (bluetoothScoBoolean) {
            audioDevice = DEVICE_BLUETOOTH;
        } else if (headsetBoolean) {
            audioDevice = DEVICE_HEADPHONES;
        } else if (speakerphoneOn) {
            audioDevice = DEVICE_SPEAKER;
        } else {
            audioDevice = DEVICE_EARPIECE;
        }
        setAudioRoutePreO(audioDevice,isExit);
    }



    /**
     * Dispatches the registered broadcasts. The USB actions in the filter have no case here, so
     * they reach default and do nothing.
     */
    class SystemBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            switch (intent.getAction()) {
                case VOLUME_CHANGED_ACTION://监听音量的变化
                    doVolumeChangeAction(intent);
                    break;
                /**
                 * 有线耳机插拔事件：
                 * 耳机插入：state=1 microphone=0
                 * 拔下耳机：state=0 microphone=0
                 * state 0：表示拔出；1：表示插入；microphone 0：表示耳机没有麦克风；1：表示耳机有麦克风。
                 */
                case HEADSET_PLUG:
                    doHeadSetPlug(intent);
                    break;
                case PHONE_STATE:
                    doPhoneStateChange(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Coalesces volume changes that come within 300 ms of each other. The first change of a stream
     * schedules a delayed message. A repeat of that stream cancels it, sets ignore and moves the
     * window start forward with each further change. A steady burst therefore delivers nothing
     * until a change arrives after 300 ms of quiet. For example, music at t=0 schedules for t=300;
     * DTMF at t=50 replaces it; music at t=100 sends DTMF's held values at once, then schedules
     * music for t=400.
     */
    private void doVolumeChange(int curVolume, int preVolume, int type) {
        MeetingLog.d(TAG, "doVolumeChange curVolume=" + curVolume + " preVolume=" + preVolume + " type=" + type);
        long currentTime = System.currentTimeMillis();
        // More than 300 ms since the window start opens a new window with an empty map and no
        // ignore.
        if (currentTime - currentVolumeChangeStartTime > VOLUME_CHANGE_PERIOD_MAX_TIME) {
            this.currentVolumeChangeStartTime = currentTime;
            this.changeVolumesMap.clear();
            ignore = false;
            prevType = -1;
        }
        if (ignore || changeVolumesMap.containsKey(type)) {
            // The switch back to an earlier stream happens only when the last stream changed just
            // once. Its held values are sent at once, the window state is reset, and the call
            // repeats so that the current change is handled as a fresh first change.
            if (!ignore && prevType != type && changeVolumesMap.get(prevType) != null
                    && changeVolumesMap.get(prevType).getCount() == 1) {
                VolumeHolder ch = changeVolumesMap.get(prevType);
                doVolumeChangeImmediately(ch.curVolume, ch.preVolume, ch.type);
                changeVolumesMap.clear();
                ignore = false;
                doVolumeChange(curVolume, preVolume, type);//重新发送当前的请求
                return;
            } else {
                ignore = true;
                currentVolumeChangeStartTime = currentTime;
                if (handler.hasMessages(HANDLER_VOLUME)) {
                    handler.removeMessages(HANDLER_VOLUME);
                }
            }
        } else {
            this.doVolumeChangeDelay(curVolume, preVolume, type);
        }
        // Records the change; the count stays at 1 only while the stream has not repeated in this
        // window.
        prevType = type;
        VolumeHolder ch = changeVolumesMap.get(type);
        if (ch == null) {
            ch = new VolumeHolder(type, curVolume, preVolume);
            changeVolumesMap.put(type, ch);
        } else
            ch.increase();
    }

    private void doVolumeChangeDelay(int curVolume, int preVolume, int type) {
        Message msg = Message.obtain();
        msg.what = HANDLER_VOLUME;
        msg.arg1 = curVolume;
        msg.arg2 = preVolume;
        msg.obj = String.valueOf(type);
        // Dropping any pending message first leaves at most one deferred volume message queued.
        handler.removeMessages(HANDLER_VOLUME);
        handler.sendMessageDelayed(msg, VOLUME_CHANGE_PERIOD_MAX_TIME);
    }

    //返回当前的媒体音量
    private int getStreamVolume(int tage) {
        // Returns -1 on failure, which loadLastAudioVolume treats as below any saved minimum.
        try {
            return audioManager.getStreamVolume(tage);
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
            return -1;
        }
    }


    /**
     * Below P, or when the P call fails, the minimum is a fifth of the maximum by integer
     * division; for example, a max of 15 gives 3. It returns -1 only when audioManager is null.
     */
    private int getStreamMinVolume(int tage) {
        if (audioManager == null) return -1;
        try {
            int minVolume;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    minVolume = audioManager.getStreamMinVolume(tage);
                } catch (Exception e) {
                    LogUtils.e(TAG, "api >= 28. error=" + e);
                    return audioManager.getStreamMaxVolume(tage) / 5;
                }
            } else {
                minVolume = audioManager.getStreamMaxVolume(tage) / 5;
            }
            return minVolume;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
            return audioManager.getStreamMaxVolume(tage) / 5;
        }
    }

    //返回当前最大媒体音量
    private int getStreamMaxVolume(int tage) {
        try {
            return audioManager.getStreamMaxVolume(tage);
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
            return -1;
        }
    }

    //有线耳机插拔事件
    private void doHeadSetPlug(Intent intent) {
        // A plug counts only when the headset reports a microphone: state=1 with microphone=0
        // changes nothing, and a later unplug is then ignored as well.
        int state = intent.getIntExtra("state", 0);
        if (state == 1) { // 说明已经插入了
            int intType = intent.getIntExtra("microphone", 0);
            if (intType == 1) {
                this.headset_state = true;
                onAudioDeviceChange();
            }
        } else {
            if (this.headset_state) {
                this.headset_state = false;
                onAudioDeviceChange();
            }
        }
    }

    /**
     * Only key-down events for PLAY and PAUSE act; key-up events and other keys are dropped after
     * the checks.
     */
    private void doActionMediaButton(Intent mediaButtonEvent) {
        String action = mediaButtonEvent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) return;
            int action2 = event.getAction();
            if (KeyEvent.ACTION_DOWN != action2) {
                return;
            }
            int keyCode = event.getKeyCode();
            LogUtils.i(TAG, "action=" + action + " event=" + event);
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    onMediaButtonPlay(mediaButtonEvent);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    onMediaButtonPause(mediaButtonEvent);
                    break;
                default:
                    break;
            }
        }
    }

    private void onMediaButtonPlay(Intent mediaButtonEvent) {
        // Reapplies the route that the current device set and flags choose.
        selectAudioDevice(false);
    }

    private void onMediaButtonPause(Intent mediaButtonEvent) {
        // Forces the speaker on and updates speakerphoneOn, so later fallbacks also pick the
        // speaker.
        setSpeakerphoneOn(true);
    }


    @Override
    public void dispose() {
        // Set first, so a device rebuild still running or a queued volume message stops changing
        // state once teardown begins.
        isClosing = true;
        if (this.receiver != null) {
            try {
                context.unregisterReceiver(receiver);//监听声音变化广播
            } catch (Exception ex) {
                LogUtils.e(TAG, ex.toString());
            }
        }
        if (this.mediaSession != null) {
            this.mediaSession.setCallback(null);
            this.mediaSession.release();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && audioDeviceCallback != null) {
            audioManager.unregisterAudioDeviceCallback(audioDeviceCallback);
        }
        //退出时，恢复之前的相关状态
        speakerphoneOn = oldSpeakerState;
        audioManager.setMode(oldMode);
        selectAudioDevice(true);
        // Releases the focus taken in the constructor, through the same API level path.
        requestMusicFocus(false);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    private void printIntent(Intent mediaButtonEvent) {
        StringBuffer sb = new StringBuffer();
        //获取intent的DATA
        String data = mediaButtonEvent.getDataString();
        sb.append("data=");
        sb.append(data);
        sb.append("\n");
        //获取intent的所有类别
        Set<String> categorys = mediaButtonEvent.getCategories();
        if (categorys != null) {
            Iterator<String> it = categorys.iterator();
            while (it.hasNext()) {
                sb.append("category=");
                sb.append(it.next());
                sb.append("\n");
            }
        }

        Bundle extras = mediaButtonEvent.getExtras();
        if (extras != null) {
            Set<String> ks = extras.keySet();
            Iterator<String> iterator = ks.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object extra = extras.get(key);
                sb.append("  ");
                sb.append(key);
                sb.append("=");
                sb.append(extra);
                sb.append("\n");
            }
        }
        LogUtils.i(TAG, sb.toString());
    }


    /**
     * The stream type and both volume levels default to -1 when missing. The early return on -1
     * happens only when audioManager is null.
     */
    private void doVolumeChangeAction(Intent intent) {
        int type = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
        int volumeValue = intent.getIntExtra(EXTRA_VOLUME_STREAM_VALUE, -1);
        int preVolumeValue = intent.getIntExtra(EXTRA_PREV_VOLUME_STREAM_VALUE, -1);
        if (getStreamMinVolume(type) == -1) {
            return;
        }
        synchronized (VOICE_LOCK) {
            // Only the music and DTMF streams are handled; changes to other streams are dropped.
            if (type == AudioManager.STREAM_MUSIC || type == AudioManager.STREAM_DTMF) {
                //会议界面在最上层时立即处理，否则合并短时间内的多次音量变化
                Activity activity = TopActivityUtils.getTopActivity();
                if (activity instanceof XhMeetingActivity)
                    doVolumeChangeImmediately(volumeValue, preVolumeValue, type);
                else
                    doVolumeChange(volumeValue, preVolumeValue, type);
            }
        }
    }

    /**
     * Pending deferred messages are removed first, so an older coalesced value cannot arrive after
     * this one.
     */
    private void doVolumeChangeImmediately(int curVolume, int preVolume, int type) {
        Message msg = Message.obtain();
        msg.what = HANDLER_VOLUME;
        msg.arg1 = curVolume;
        msg.arg2 = preVolume;
        msg.obj = String.valueOf(type);
        handler.removeMessages(HANDLER_VOLUME);
        handler.sendMessage(msg);
    }

    private void doPhoneStateChange(Intent intent) {
        // A missing or unrecognised state does nothing.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        MeetingLog.d(TAG, "PHONE_STATE=" + intent.getAction() + " state=" + state);
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            onIdle();
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            onRinging();
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            onOffhook();
        }
    }

    private void onRinging() {
    }

    private void onOffhook() {
        // Capture audio is closed only if it was open, and audioState records this so the idle
        // state reopens only what was closed here. The service gets calling state 1 either way.
        IMediaCapture mediaCapture = service.getMediaCaptureImpl();
        if (mediaCapture != null) {
            if (mediaCapture.getAudioFlag()) {
                audioState = true;
                mediaCapture.openAudio(false, null);
            }
        }
        service.setCallingState(1);
    }

    private void onIdle() {
        // Reopens capture audio only if onOffhook closed it, then reports calling state 0 and
        // posts the current device set.
        if (audioState) {
            IMediaCapture mediaCapture = service.getMediaCaptureImpl();
            if (mediaCapture != null)
                mediaCapture.openAudio(true, null);
            audioState = false;
        }
        service.setCallingState(0);
        EventBus.getDefault().post(new AvailableDevicesChangeEvent(availableDevices));
    }

    /**
     * Holds the first change of one stream within a window, plus how many changes that stream had.
     * increase keeps the first values, and the map's entries are replaced when the window resets.
     */
    class VolumeHolder {
        int type;
        int count;
        int curVolume;
        int preVolume;

        public VolumeHolder(int type, int curVolume, int preVolume) {
            this.type = type;
            this.curVolume = curVolume;
            this.preVolume = preVolume;
            this.count = 1;
        }

        public int getCount() {
            return count;
        }

        public void increase() {
            this.count++;
        }

        public void reset() {
            this.count = 0;
        }

    }

    private void onEventVolumeUp() {
        volumeKeyState = VOLUME_KEY_UP;
        handler.removeMessages(HANDLER_VOLUME_KEY_STATE_RESET);
        handler.sendEmptyMessageDelayed(HANDLER_VOLUME_KEY_STATE_RESET, VOLUME_CHANGE_STATE_RESET_MAX_TIME);
        MeetingLog.d(TAG, "volumeKeyState=" + VOLUME_KEY_UP);
    }

    /**
     * 按键音量 下
     */
    private void onEventVolumeDown() {
        volumeKeyState = VOLUME_KEY_DOWN;
        handler.removeMessages(HANDLER_VOLUME_KEY_STATE_RESET);
        handler.sendEmptyMessageDelayed(HANDLER_VOLUME_KEY_STATE_RESET, VOLUME_CHANGE_STATE_RESET_MAX_TIME);
        MeetingLog.d(TAG, "volumeKeyState=" + VOLUME_KEY_DOWN);
    }

    private int oldMode;
    private boolean oldSpeakerState;
    private boolean oldBluetoothState;

    /**
     * Returns the set currently held in the field; each device rebuild replaces it with a new set
     * rather than editing this one.
     */
    public Set<String> getAvailableDevicesList() {
        return availableDevices;
    }

}
