/*
 * A request body with a setter and no getter; it carries only the device fingerprint.
 */
package zenmeto.cn.xiaohui.mvvm.bean.devicemanager;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * 查询本设备是否有待清除的数据
 */
public class LoginCleanCheckInputBean extends BasePojo {
    private String device_id;//	设备指纹

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}
