/*
 * Immutable event that carries whether Bluetooth output and a wired headset are available, set
 * once in the constructor and read through the two getters.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.event;

public class AudioOutputDeviceChangeEvent {
  boolean isBluetoothEnable;
  boolean isHeadsetEnable;

  public AudioOutputDeviceChangeEvent(boolean isBluetoothEnable, boolean isHeadsetEnable) {
    this.isBluetoothEnable = isBluetoothEnable;
    this.isHeadsetEnable = isHeadsetEnable;
  }

  public boolean isBluetoothEnable() {
    return isBluetoothEnable;
  }

  public boolean isHeadsetEnable() {
    return isHeadsetEnable;
  }
}
