/*
 * Read-only holder for the beacon-UUID answer. It has getters only, so code, message and
 * recordList are set solely by whatever deserialises it. Being Serializable, it can travel in an
 * Intent or Bundle.
 */
package zenmeto.cn.xiaohui.bluetoothpunchcard.model;

import java.io.Serializable;
import java.util.List;

import zenmeto.cn.xiaohui.bluetoothpunchcard.presenter.BluetoothUUIDModel;

/**
 * The answer of mobile/bluetooth/getuuid: the office beacons' UUIDs (recordList).
 */
public class BlueToothUuidListPojo implements Serializable {

    private int code;
    private String message;
    private List<BluetoothUUIDModel> recordList;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<BluetoothUUIDModel> getRecordList() {
        return recordList;
    }
}
