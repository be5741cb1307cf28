/*
 * Base class for user and device analytics events. init() stamps the user name, device id,
 * manufacturer, ROM version and Android SDK level, and the event class is always "user".
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import android.os.Build;

import com.blankj.utilcode.util.RomUtils;

import zenmeto.cn.xiaohui.mvvm.service.DataAnalystService;

public abstract class BaseDataAnalystUserBean extends BaseDataAnalystBean {

    protected String userName;
    protected String device;
    protected String brand;
    protected String systemVersion;
    protected String sdkVersion;

    /**
     * 用户名
     * @param userName
     */
    public void setUsername(String userName) {
        this.userName = userName;
    }

    /**
     * 设备号
     * @param device
     */
    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * 设备品牌
     * @param brand
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * 系统版本号
     * @param systemVersion
     */
    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    /**
     * sdk版本号
     * @param sdkVersion
     */
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    protected String initEventClass() {
        return "user";
    }

    @Override
    protected void init() {
        super.init();
        // These values are read once at construction, so later changes in the service or device
        // are not reflected in a bean that already exists.
        setUsername(DataAnalystService.getUserName());
        setDevice(DataAnalystService.getDevice());
        setBrand(Build.MANUFACTURER);
        setSystemVersion(RomUtils.getRomInfo().getVersion());
        // The integer SDK level becomes a string, e.g. 29 becomes "29".
        setSdkVersion(Build.VERSION.SDK_INT+"");
    }



}
