/*
 * Routes call audio on Android for one session. Construction saves the current audio mode,
 * speakerphone and Bluetooth SCO state, switches to communication mode, registers a device
 * callback and requests audio focus. Device add and remove callbacks are posted as a runnable to a
 * global worker thread. That runnable rebuilds the set of available outputs, picks one by
 * priority, applies it to SCO and speakerphone, and posts an AudioOutputDeviceChangeEvent. The
 * pick is kept in suitableOutputDevice, which the public is*Enable queries read. dispose
 * unregisters the callback, restores the saved state, abandons focus and finally nulls
 * audioManager.
 */
package zenmeto.cn.xiaohui.janus.sdk.media

import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.text.TextUtils

import androidx.annotation.RequiresApi

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils
import zenmeto.cn.xiaohui.xhwebrtclib.IDispose
import zenmeto.cn.xiaohui.xhwebrtclib.event.AudioOutputDeviceChangeEvent

import org.greenrobot.eventbus.EventBus
import org.jetbrains.annotations.Nullable

/**
 * Acts as both the pre-O focus listener and the listener inside the AudioFocusRequest, so one
 * onAudioFocusChange handles both paths.
 */
class VoiceModuleManager : IDispose, AudioManager.OnAudioFocusChangeListener {
    /**
     * Speaker choice made through the public setSpeakerPhoneOn. getSuitableDevice reads it only
     * when neither bluetooth nor headphone is available, to choose SPEAKER over EARPIECE.
     */
    private var isSpeakerOn = false
    /**
     * Holds DEVICE_* names. On M and above each scan replaces it with a new set. Below M it is
     * filled once in initAudio.
     */
    private var availableDevices: MutableSet<String> = HashSet()
    /**
     * Grows with every removal callback and is matched by AudioDeviceInfo equality during each
     * scan.
     */
    private val lastRemovedDeviceInfos: LinkedHashSet<AudioDeviceInfo> = LinkedHashSet()
    private var audioManager: AudioManager? = null
    /**
     * Mode, speakerphone and SCO flags as found at construction; dispose writes them back.
     */
    private var oldVoiceMode = 0
    private var oldSpeakerState = false
    private var oldBluetoothState = false
    private var audioAttributes: AudioAttributes? = null
    private var audioFocusRequest: AudioFocusRequest? = null
    private var audioDeviceCallback: AudioDeviceCallback? = null
    /**
     * Tie-breaker when bluetooth and headphone are both available: true picks bluetooth, false
     * picks headphone.
     */
    private var isBluetoothLastAdd = false
    /**
     * Written by dispose and read by the callbacks on the main looper and by the worker-thread
     * runnable, so it is volatile for cross-thread visibility.
     */
    @Volatile
    private var isClosing = false
    private var onAudioDeviceChangeRunnable: Runnable?=null;
    /**
     * Null until the first selection. Every is*Enable query returns false while it is null or
     * empty.
     */
    private var suitableOutputDevice:String?=null;
    init {
        initAudio()
    }

    private fun initAudio() {
        audioManager = BaseApplication.getBaseApp().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (null===audioManager){
            return
        }
        LogUtils.i(TAG,"AvCallVoiceModuleManager对象---$this");
        // Read before the mode is changed below, otherwise the saved value would be
        // MODE_IN_COMMUNICATION rather than the original.
        oldVoiceMode = audioManager!!.mode
        LogUtils.i(TAG, "get origin audio manager mode:$oldVoiceMode");
        oldSpeakerState = audioManager!!.isSpeakerphoneOn;
        oldBluetoothState = audioManager!!.isBluetoothScoOn;
        audioManager!!.mode = AudioManager.MODE_IN_COMMUNICATION
        setUpAudioRouteChangeDetectionM()
        // On O and above requestMusicFocus dereferences audioFocusRequest with !!, so it must be
        // built here before the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()

            // Delayed gain is accepted, so focus may arrive later through onAudioFocusChange with
            // AUDIOFOCUS_GAIN, which then re-selects the device.
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setWillPauseWhenDucked(false)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(this)
                .setAudioAttributes(audioAttributes!!)
                .build()
        }
        requestMusicFocus(true)

        // The runnable must exist before onAudioDeviceChange posts it; this first post performs
        // the initial scan and selection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initAudioDeviceChangeRunnable();
            onAudioDeviceChange()
        } else {
            // Below M there is no callback or runnable, so the set is fixed and no selection
            // happens here. suitableOutputDevice stays null until a focus gain triggers
            // selectAudioDevice.
            val app: BaseApplication = BaseApplication.getBaseApp()
            if (app.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                availableDevices.add(DEVICE_EARPIECE)
            }
            availableDevices.add(DEVICE_SPEAKER)
        }
    }

    private fun setUpAudioRouteChangeDetectionM() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioDeviceCallback = object : AudioDeviceCallback() {
                // Each non-null device sets the flag by its type and posts a rescan; the first
                // bluetooth device ends the loop with the flag true. Example: added [wired
                // headset, A2DP] sets false and posts, then sets true, posts and returns. Both
                // scans then run with the flag true, so bluetooth wins.
                override fun onAudioDevicesAdded(addedDevices: Array<AudioDeviceInfo>) {
                    LogUtils.i(TAG, "onAudioDevicesAdded--");
                    if (isClosing){
                        LogUtils.i(TAG, "onAudioDevicesAdded-while close..$audioDeviceCallback");
                        return;
                    }
                    for (deviceInfo in addedDevices) {
                        if (deviceInfo == null) {
                            continue
                        }
                        isBluetoothLastAdd =
                            deviceInfo.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || deviceInfo.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                        LogUtils.d(TAG,"onAudioDevicesAdded type == ${deviceInfo.type}  Audio devices added")
                        if (isBluetoothLastAdd) {
                            onAudioDeviceChange()
                            return
                        }else{
                            onAudioDeviceChange()
                        }
                    }

                }

                // Only a bluetooth removal clears the flag. One rescan is posted whatever was
                // removed.
                override fun onAudioDevicesRemoved(removedDevices: Array<AudioDeviceInfo>) {
                    LogUtils.i(TAG, "onAudioDevicesRemoved--");
                    if (isClosing){
                        LogUtils.i(TAG, "onAudioDevicesRemoved-while close..$audioDeviceCallback");
                        return;
                    }
                    // Recorded before the rescan is posted so that scan already skips these
                    // devices.
                    lastRemovedDeviceInfos.addAll(removedDevices.toList());
                    for (deviceInfo in removedDevices) {
                        if (null == deviceInfo){
                            continue;
                        }
                        val isBluetoothDevice =
                            deviceInfo.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || deviceInfo.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP;
                        LogUtils.i(TAG, "onAudioDevicesRemoved type == ${deviceInfo.type}  Audio devices removed");
                        // a removed bluetooth device no longer counts as the most recently added one
                        if (isBluetoothDevice) {
                            isBluetoothLastAdd = false
                            break
                        }
                    };
                    onAudioDeviceChange()
                }
            }
            // A null handler means callbacks arrive on the main looper, while scans run on the
            // worker thread.
            audioManager?.registerAudioDeviceCallback(audioDeviceCallback, null)
        }
    }


    @RequiresApi(Build.VERSION_CODES.M)
    private fun initAudioDeviceChangeRunnable() {
        // Locks the same monitor as the @Synchronized dispose, so a scan and a teardown never
        // interleave.
        onAudioDeviceChangeRunnable = Runnable {
            synchronized(this@VoiceModuleManager) {
            // Checked again under the lock because dispose may have run between posting and
            // execution.
            if (null != audioManager && !isClosing) {
                val newAudioDevices: MutableSet<String> = HashSet()
                val deviceInfoList = audioManager!!.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                // Earpiece and speaker are always listed, whatever the hardware reports. Example:
                // outputs [built-in speaker, wired headset, A2DP] give {EARPIECE, SPEAKER,
                // HEADPHONE, BLUETOOTH}.
                newAudioDevices.add(DEVICE_EARPIECE)
                newAudioDevices.add(DEVICE_SPEAKER)
                for (deviceInfo in deviceInfoList) {
                    if (null != deviceInfo) {
                        /*
                        onAudioDevicesRemoved时先存已移除的设备，
                         以免与getDevices不同步导致已移除的设备在这里仍被当作可用；
                         onAudioDevicesRemoved为累加加入，不为一次性全列表赋值，与getDevices原理不同
                         */
                        if (lastRemovedDeviceInfos.contains(deviceInfo)) {
                            LogUtils.i(
                                TAG,
                                "it had already removed device..but still in deviceInfoList:${deviceInfo.type};${deviceInfo.productName}"
                            );
                            continue;
                        }
                        LogUtils.i(
                            TAG,
                            "runnable---AudioDeviceInfo type=${deviceInfo.type};${deviceInfo.productName}"
                        );
                        // Other types, such as the built-in speaker and earpiece entries, add
                        // nothing here since both names were already added.
                        when (deviceInfo.type) {
                            AudioDeviceInfo.TYPE_WIRED_HEADSET,
                            AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                            AudioDeviceInfo.TYPE_USB_DEVICE,
                            AudioDeviceInfo.TYPE_USB_ACCESSORY,
                            AudioDeviceInfo.TYPE_USB_HEADSET -> newAudioDevices.add(DEVICE_HEADPHONE);
                            //<!--BT 语音传输类-通话    -->
                            AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
                            //<!--蓝牙A2DP音频播放类，传输音乐，立体声等       -->
                            AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> newAudioDevices.add(
                                DEVICE_BLUETOOTH
                            );
                            else -> {
                            }
                        }
                    }
                }
                LogUtils.i(TAG, "runnable--- Available audio devices: $newAudioDevices");
                // The new set is assigned before selection because getSuitableDevice reads the
                // field, not a local.
                availableDevices = newAudioDevices;
                selectAudioDevice()
            }
            }
        }
    }

    /**
     * Only posts the scan; below M it does nothing.
     */
    fun onAudioDeviceChange() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            HandlerThreadUtils.runOnGlobalWorkThread(onAudioDeviceChangeRunnable);
        }
    }

    private fun selectAudioDevice() {
        val outputDevice=getSuitableDevice();
        setAudioRoute(outputDevice);
    }

    /**
     * Priority order is bluetooth, then headphone, then speaker or earpiece. Example: both
     * external outputs present with isBluetoothLastAdd false gives HEADPHONE. With neither
     * present, isSpeakerOn true gives SPEAKER.
     */
    private fun getSuitableDevice(): String {
        val bluetoothAvailable = availableDevices.contains(DEVICE_BLUETOOTH)
        val headphoneAvailable = availableDevices.contains(DEVICE_HEADPHONE)
        val outputDevice = if (bluetoothAvailable && headphoneAvailable) {
            if (isBluetoothLastAdd) DEVICE_BLUETOOTH else DEVICE_HEADPHONE
        } else {
            if (bluetoothAvailable)
                DEVICE_BLUETOOTH
            else {
                if (headphoneAvailable) {
                    DEVICE_HEADPHONE
                } else {
                    if (isSpeakerOn) {
                        DEVICE_SPEAKER
                    } else {
                        DEVICE_EARPIECE
                    }
                }
            }
        }
        // Stored before returning so the is*Enable queries used by setAudioRoute see this pick.
        suitableOutputDevice=outputDevice;
        LogUtils.i(
            TAG, """
     selectAudioDevice---bluetoothAvailable:$bluetoothAvailable---headphoneAvailable:$headphoneAvailable
     outputDevice:$outputDevice
     """.trimIndent()
        )
        return outputDevice;
    }

    /**
     * The route comes from suitableOutputDevice through the queries; the parameter is only logged.
     * Example: HEADPHONE stops SCO, turns speakerphone off and posts the event with (false, true).
     */
    private fun setAudioRoute(outputDevice: String) {
        LogUtils.i(TAG, "setAudioRoute:$outputDevice");
        setBluetoothAudioRoute(isBluetoothEnable());
        setSpeakerAndEarpiece(isSpeakerEnable());
        EventBus.getDefault()
            .post(AudioOutputDeviceChangeEvent(isBluetoothEnable(), isHeadSetEnable()));
    }

    /**
     * Each query compares the stored pick with one name, so at most one of the three is true.
     */
    fun isBluetoothEnable(): Boolean {
        if (TextUtils.isEmpty(suitableOutputDevice)) {
            return false;
        }
        val isBluetoothEnable = DEVICE_BLUETOOTH == suitableOutputDevice;
        LogUtils.i(TAG,"isBluetoothEnable:$isBluetoothEnable");
        return isBluetoothEnable;
    }

    fun isSpeakerEnable(): Boolean {
        if (TextUtils.isEmpty(suitableOutputDevice)) {
            return false;
        }
        val isSpeakerEnable = DEVICE_SPEAKER == suitableOutputDevice;
        LogUtils.i(TAG,"isSpeakerEnable:$isSpeakerEnable");
        return isSpeakerEnable;
    }

    fun isHeadSetEnable(): Boolean {
        if (TextUtils.isEmpty(suitableOutputDevice)) {
            return false;
        }
        val isHeadSetEnable = DEVICE_HEADPHONE == suitableOutputDevice;
        LogUtils.i(TAG, "isHeadSetEnable:$isHeadSetEnable");
        return isHeadSetEnable;
    }

    /**
     * True when the pick is any external output.
     */
    fun isBluetoothOrHeadsetEnable():Boolean {
        return isBluetoothEnable() || isHeadSetEnable();
    }

    private fun setBluetoothAudioRoute(isEnable: Boolean) {
        if (null==audioManager){
            return;
        }
        LogUtils.i(TAG, "is Device support sco:${audioManager!!.isBluetoothScoAvailableOffCall}");
        LogUtils.i(TAG, "setBluetoothAudioRoute:$isEnable");
        if (isEnable) {
            audioManager!!.startBluetoothSco();
        } else {
            audioManager!!.stopBluetoothSco();
        }
        // The SCO flag is set after start or stop so both agree with isEnable.
        audioManager!!.isBluetoothScoOn = isEnable;
    }

    private fun setSpeakerAndEarpiece(isEnable: Boolean) {
        if (null == audioManager){
            return;
        }
        LogUtils.i(TAG, "setSpeakerAndEarpiece:$isEnable");
        // Passes isSetMode false so automatic routing never changes the audio mode.
        setSpeakerPhoneOn(audioManager!!, isEnable, false);
    }

    /**
     * Refused with false while bluetooth or headset is the pick, so the user cannot pull audio off
     * an external device. Otherwise it records isSpeakerOn for later fallbacks and also sets the
     * mode. suitableOutputDevice is not updated, so isSpeakerEnable keeps the last pick.
     */
    fun setSpeakerPhoneOn(isEnable: Boolean): Boolean {
        if (null == audioManager){
            return false;
        }
        LogUtils.i(TAG, "setSpeakerAndEarpiece:$isEnable");
        return if (!isBluetoothEnable() && !isHeadSetEnable()) {
            isSpeakerOn = isEnable;
            setSpeakerPhoneOn(audioManager, isEnable);
            true;
        } else {
            false;
        }
    }

    /**
     * Null-tolerant public entry that always resets the mode.
     */
    fun setSpeakerPhoneOn(@Nullable audioManager: AudioManager?, on: Boolean) {
        if (audioManager == null) {
            return
        }
        setSpeakerPhoneOn(audioManager, on, true);
    }

    /* Used to toggle the speaker phone on and off */
    private fun setSpeakerPhoneOn(audioManager: AudioManager, on: Boolean, isSetMode: Boolean) {
        if (on) {
            if (isSetMode) {
                audioManager.mode = AudioManager.MODE_IN_COMMUNICATION;
            }
            // Sets the voice-call stream to its own current index with flags 0, leaving the level
            // unchanged and showing no volume UI.
            audioManager.setStreamVolume(
                AudioManager.STREAM_VOICE_CALL,
                audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL),
                0
            );
            audioManager.isSpeakerphoneOn = true;
            LogUtils.i(TAG,"setSpeakerPhoneOn---true");
        } else {
            // Below Lollipop the earpiece path uses MODE_IN_CALL instead of MODE_IN_COMMUNICATION.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (isSetMode) {
                    audioManager.mode = AudioManager.MODE_IN_COMMUNICATION;
                }
            } else {
                if (isSetMode) {
                    audioManager.mode = AudioManager.MODE_IN_CALL;
                }
            }
            audioManager.setStreamVolume(
                AudioManager.STREAM_VOICE_CALL,
                audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL),
                0
            );
            audioManager.isSpeakerphoneOn = false;
            LogUtils.i(TAG,"setSpeakerPhoneOn---false");
        }
    }

    /**
     * Losses are only logged and leave the route as it is. A gain re-selects directly on the
     * callback thread, outside the lock, using the last scanned set.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS -> LogUtils.i(
                TAG,
                " Audio focus lost:$focusChange"
            );
            AudioManager.AUDIOFOCUS_GAIN -> {
                LogUtils.i(TAG, " Audio focus gained");
                selectAudioDevice();
            }
        }
    }

    /**
     * true requests focus and false abandons it; the result is only logged. Pre-O uses
     * STREAM_MUSIC with AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE, whereas O and above use
     * AUDIOFOCUS_GAIN.
     */
    private fun requestMusicFocus( focus: Boolean) {
        if (null==audioManager){
            return;
        }
        val result: Int;
        if (focus) {
            result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioManager!!.requestAudioFocus(audioFocusRequest!!)
            } else {
                audioManager!!.requestAudioFocus(
                    this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE
                )
            }
            LogUtils.i(TAG, "request audio focus--$result")
        } else {
            result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioManager!!.abandonAudioFocusRequest(audioFocusRequest!!)
            } else {
                audioManager!!.abandonAudioFocus(this)
            }
            LogUtils.i(TAG, "release audio focus--$result")
        }
    }

    /**
     * Order matters. isClosing is set first so pending callbacks and scans stop. isSpeakerOn is
     * restored and availableDevices cleared so the re-selection falls back to speaker or earpiece.
     * The mode is restored before re-selecting, which leaves the mode untouched. audioManager is
     * nulled last because every earlier step uses it.
     */
    @Synchronized
    override fun dispose() {
        LogUtils.i(TAG, "dispose---reset audio mode");
        isClosing = true
        if (null != audioDeviceCallback && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtils.i(
                TAG, "unregister call back:$this\tcallback:$audioManager"
            );
            audioManager!!.unregisterAudioDeviceCallback(audioDeviceCallback!!)
        }
        isSpeakerOn = oldSpeakerState
        LogUtils.i(TAG, "clear availableDevices..${availableDevices.size}");
        availableDevices.clear()
        LogUtils.i(TAG, "reset audio output mode:$oldVoiceMode");
        audioManager!!.mode = oldVoiceMode
        LogUtils.i(TAG, "after setMode:${audioManager!!.mode}");
        // Drops SCO before the re-selection stops it.
        if (isBluetoothEnable()){
            audioManager!!.isBluetoothScoOn = false;
        }
        // Since at most one of the two queries can be true, this condition holds on every call.
        // With the set empty, the pick is SPEAKER or EARPIECE from the restored isSpeakerOn, and
        // setAudioRoute stops SCO.
        if (!isBluetoothEnable() || !isHeadSetEnable()){
            selectAudioDevice()
        }
        // Applied after the re-selection so the original SCO flag is the final value.
        audioManager!!.isBluetoothScoOn = oldBluetoothState
        onAudioDeviceChangeRunnable = null;
        requestMusicFocus(false)
        audioManager = null;
    }


    /**
     * The DEVICE_* strings are the only values placed in availableDevices and
     * suitableOutputDevice.
     */
    companion object {
        private const val TAG = "AvCallVoiceModuleManager"
        const val DEFAULT = 0
        const val AUDIO_CALL = 1
        private const val DEVICE_BLUETOOTH = "BLUETOOTH"
        private const val DEVICE_HEADPHONE = "HEADPHONE"
        private const val DEVICE_SPEAKER = "SPEAKER"
        private const val DEVICE_EARPIECE = "EARPIECE"
    }
}
