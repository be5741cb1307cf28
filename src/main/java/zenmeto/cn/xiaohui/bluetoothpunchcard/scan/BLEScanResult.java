package zenmeto.cn.xiaohui.bluetoothpunchcard.scan;

import android.bluetooth.BluetoothDevice;
import android.util.SparseArray;

/**
 * A scanned BLE advertisement: the device, its raw advertising bytes and signal strength, with the
 * manufacturer-specific records (AD type 0xFF) read out of the bytes, keyed by company id.
 */
public class BLEScanResult {

    private static final int TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    private final BluetoothDevice bluetoothDevice;
    private final byte[] advertisingData;
    private final int rssi;
    private final SparseArray<byte[]> manufacturerSpecificData = new SparseArray<>();

    public BLEScanResult(BluetoothDevice bluetoothDevice, byte[] advertisingData, int rssi) {
        this.bluetoothDevice = bluetoothDevice;
        this.advertisingData = advertisingData;
        this.rssi = rssi;
        parse();
    }

    /**
     * Walks the length-type-value records; a manufacturer record holds the company id (two bytes,
     * little endian) and then its data.
     */
    private void parse() {
        if (advertisingData == null) {
            return;
        }
        int index = 0;
        while (index < advertisingData.length) {
            int length = advertisingData[index] & 0xFF;
            if (length == 0 || index + length >= advertisingData.length) {
                break;
            }
            int type = advertisingData[index + 1] & 0xFF;
            if (type == TYPE_MANUFACTURER_SPECIFIC_DATA && length >= 3) {
                int companyId = ((advertisingData[index + 3] & 0xFF) << 8) | (advertisingData[index + 2] & 0xFF);
                byte[] data = new byte[length - 3];
                System.arraycopy(advertisingData, index + 4, data, 0, data.length);
                manufacturerSpecificData.put(companyId, data);
            }
            index += length + 1;
        }
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public byte[] getAdvertisingData() {
        return advertisingData;
    }

    public int getRssi() {
        return rssi;
    }

    public SparseArray<byte[]> getManufacturerSpecificData() {
        return manufacturerSpecificData;
    }
}
