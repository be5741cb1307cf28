/*
 * Plain mutable holder. Nothing is computed or checked here, so each field reads back exactly what
 * its setter last stored, and unset fields stay null or 0.
 */
package zenmeto.cn.xiaohui.bluetoothpunchcard.scan;

import android.bluetooth.BluetoothDevice;

/**
 * An iBeacon seen in a scan: its device and name, proximity UUID, major and minor numbers, signal
 * strength (rssi) and the power measured at one metre.
 */
public class OKBLEBeacon {

    private BluetoothDevice device;
    private String name;
    private String uuid;
    /**
     * major and minor are int, so an unsigned 16-bit value such as buildUint16 returns (0 to
     * 65535) fits without turning negative.
     */
    private int major;
    private int minor;
    private int rssi;
    /**
     * measuredPower is the rssi expected at one metre, the reference a distance estimate compares
     * rssi against.
     */
    private int measuredPower;

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getMeasuredPower() {
        return measuredPower;
    }

    public void setMeasuredPower(int measuredPower) {
        this.measuredPower = measuredPower;
    }
}
