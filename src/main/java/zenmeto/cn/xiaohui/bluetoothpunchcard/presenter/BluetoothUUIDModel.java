package zenmeto.cn.xiaohui.bluetoothpunchcard.presenter;

import java.io.Serializable;

/**
 * One office beacon's UUID that a punch-in may be made at.
 */
public class BluetoothUUIDModel implements Serializable {

    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
