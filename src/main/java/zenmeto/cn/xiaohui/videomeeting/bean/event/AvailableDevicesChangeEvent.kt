package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * The audio output devices now available (SPEAKER_PHONE, EARPIECE, HEADPHONES, BLUETOOTH ...).
 */
data class AvailableDevicesChangeEvent(val availableDevices: Set<String>?)
