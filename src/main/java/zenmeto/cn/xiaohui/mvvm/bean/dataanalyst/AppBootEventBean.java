/*
 * Builds app boot events, split into cold and warm starts. The start time for each kind is read
 * from the "data_analyst" key-value store under BOOT_START_TIME_COLD or BOOT_START_TIME_WARM.
 * getAppBootEventBean pairs that start time with the current time as the completion time.
 * addDataAnalystBeanCold and addDataAnalystBeanWarm send only the type and the stored start time
 * to ImEventReporter. Every instance also carries the version name read in the constructor.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.report.biz.ImEventReporter;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.utils.DeviceUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class AppBootEventBean extends BaseDataAnalystUserBean{
    /**
     * These public keys name where the boot start times are kept in the data_analyst store; in
     * this class they are only read, by getStartTime.
     */
    public static final String BOOT_START_TIME_COLD = "last_boot_start_time_cold";
    public static final String BOOT_START_TIME_WARM = "last_boot_start_time_warm";
    private static final String BOOT_TYPE_COLD = "cold";
    private static final String BOOT_TYPE_WARM = "warm";
    private String bootType;
    private long bootStartTime;
    private String xhVersion;
    private long completeBootTime;

    /**
     * The version comes from DeviceUtils.getVersionName on the context returned by Cxt.get(), so
     * each bean holds the version seen when it was built.
     */
    public AppBootEventBean() {
        init();
        setVersion(DeviceUtils.getVersionName(Cxt.get()));
    }

    public void setBootType(String bootType) {
        this.bootType = bootType;
    }

    public String getBootType() {
        return bootType;
    }

    public void setBootStartTime(long bootStartTime) {
        this.bootStartTime = bootStartTime;
    }

    public void setVersion(String xhVersion) {
        this.xhVersion = xhVersion;
    }

    public long getBootStartTime() {
        return bootStartTime;
    }

    public String getXhVersion() {
        return xhVersion;
    }

    public long getCompleteBootTime() {
        return completeBootTime;
    }

    public void setCompleteBootTime(long completeBootTime) {
        this.completeBootTime = completeBootTime;
    }

    public static String getWarm() {
        return BOOT_TYPE_WARM;
    }

    public static String getCold() {
        return BOOT_TYPE_COLD;
    }

    @Override
    public String initEventCode() {
        return "app_boot_event";
    }

    @Override
    public int getType() {
        return TYPE_APP_BOOT_EVENT;
    }

    /**
     * Does not create an AppBootEventBean. The reporter receives "cold" and the cold start time
     * that getStartTime reads from the store.
     */
    public static void addDataAnalystBeanCold() {
        String bootType = getCold();
        ImEventReporter.addAppBootEvent(bootType,getStartTime(bootType));
    }

    public static void addDataAnalystBeanWarm() {
        String bootType = getWarm();
        ImEventReporter.addAppBootEvent(bootType,getStartTime(bootType));
    }

    /**
     *
     * @param bootType 启动类型
     */
    public static AppBootEventBean getAppBootEventBean(String bootType) {
        // The completion time is System.currentTimeMillis() at this call. For a bootType that is
        // neither cold nor warm, the start time is -1 while the completion time is still set.
        AppBootEventBean appBootEventBean = new AppBootEventBean();
        appBootEventBean.setBootType(bootType);
        appBootEventBean.setBootStartTime(getStartTime(bootType));
        appBootEventBean.setCompleteBootTime(System.currentTimeMillis());
        return appBootEventBean;
    }

    /**
     * Returns -1 unless bootType is cold or warm. A blank type, as judged by
     * StringUtils.isNotBlank, skips the switch. Any other text, e.g. "hot", logs a warning and
     * keeps -1. For cold or warm, the result is whatever KeyValueDao returns for that key.
     */
    private static long getStartTime(String bootType) {
        long startTime = -1;
        if(StringUtils.isNotBlank(bootType)) {
            switch (bootType) {
                case BOOT_TYPE_COLD:
                    startTime = KeyValueDao.getDao("data_analyst").getLong(BOOT_START_TIME_COLD);
                    break;
                case BOOT_TYPE_WARM:
                    startTime = KeyValueDao.getDao("data_analyst").getLong(BOOT_START_TIME_WARM);
                    break;
                default:
                    LogUtils.w("BootStartTime", "错误的启动类型：" + bootType);
                    break;
            }
        }

        return startTime;
    }

    @Override
    public String toString() {
        return "AppBootEventBean{" +
                "bootType='" + bootType + '\'' +
                ", bootStartTime=" + bootStartTime +
                ", xhVersion='" + xhVersion + '\'' +
                ", completeBootTime=" + completeBootTime +
                '}';
    }
}
