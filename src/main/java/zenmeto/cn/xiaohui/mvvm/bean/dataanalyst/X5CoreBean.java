/*
 * Tracks the download, installation and initialisation of the x5 core as one analytics bean. A
 * shared static instance, reached through getHistoryX5CoreBean, collects timestamps and flags as
 * those steps happen. setData copies the progress fields into a new bean, and reset drops the
 * shared reference. Each new bean runs init() and then takes its own event time and app version
 * name at construction.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xiaohui.utils.DeviceUtils;

public class X5CoreBean extends BaseDataAnalystUserBean {
    private long downloadTime;//下载x5core时间
    private long downloadFailTime;//下载x5core失败时间点
    private long installTime;//安装x5core的时间点
    private long installFinishTime;//安装x5core完成的时间点
    private long installFailTime;//安装x5core失败的时间点

    /**
     * Holds the first progress value reported; once this is nonzero, the setter ignores every
     * later value.
     */
    private int downloadFirstUpdateProgress;//第一次更新X5下载进度

    private boolean coreInitFinished;//x5core是否初始化完成
    private boolean viewInitFinished;//x5view是否初始化完成
    private boolean canLoadX5;//是否可以切换x5

    private String eventTime;
    private String xhVersion;

    /**
     * Public and static, so any code can read or replace it directly, not only through
     * getHistoryX5CoreBean.
     */
    public static X5CoreBean x5CoreBean = null;

    @Override
    public String initEventCode() {
        return X5CODETYPE;
    }

    @Override
    public int getType() {
        return 16;
    }

    private static final String X5CODETYPE = "X5CodeType";


    public X5CoreBean() {
        // init() runs first, and only then are the event time and the version name read. Both
        // therefore reflect the moment of construction, and the version is looked up with the
        // context from Cxt.get().
        init();
        eventTime = initEventTime();
        xhVersion = DeviceUtils.getVersionName(Cxt.get());
    }

    public static X5CoreBean getHistoryX5CoreBean() {
        // The instance is created on the first call and then returned unchanged until the static
        // field is set back to null, for example by reset.
        if (x5CoreBean == null) {
            x5CoreBean = new X5CoreBean();
        }
        return x5CoreBean;
    }

    /**
     * 备份当前状态
     */
    public static X5CoreBean setData(X5CoreBean x5CoreBean) {
        // The copy is built through the constructor, so it gets its own event time and version
        // rather than the source's. The source must not be null. The new bean's first-progress
        // value starts at 0, so the guard in its setter lets the source value through.
        X5CoreBean x5CoreBean1 = new X5CoreBean();
        x5CoreBean1.setCanLoadX5(x5CoreBean.canLoadX5);
        x5CoreBean1.setCoreInitFinished(x5CoreBean.coreInitFinished);
        x5CoreBean1.setDownloadFailTime(x5CoreBean.downloadFailTime);
        x5CoreBean1.setDownloadTime(x5CoreBean.downloadTime);
        x5CoreBean1.setDownloadFirstUpdateProgress(x5CoreBean.downloadFirstUpdateProgress);
        x5CoreBean1.setInstallFailTime(x5CoreBean.installFailTime);
        x5CoreBean1.setViewInitFinished(x5CoreBean.viewInitFinished);
        x5CoreBean1.setInstallTime(x5CoreBean.installTime);
        x5CoreBean1.setInstallFinishTime(x5CoreBean.installFinishTime);
        return x5CoreBean1;
    }

    /**
     * Clears the shared instance and returns a fresh bean that is not stored anywhere, leaving
     * this object's own fields untouched. The next getHistoryX5CoreBean call then builds yet
     * another instance.
     */
    public X5CoreBean reset(){
        x5CoreBean = null;
        return new X5CoreBean();
    }
    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setDownloadFailTime(long downloadFailTime) {
        this.downloadFailTime = downloadFailTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public void setInstallFinishTime(long installFinishTime) {
        this.installFinishTime = installFinishTime;
    }

    public void setInstallFailTime(long installFailTime) {
        this.installFailTime = installFailTime;
    }

    public int getDownloadFirstUpdateProgress() {
        return downloadFirstUpdateProgress;
    }

    public void setDownloadFirstUpdateProgress(int downloadFirstUpdateProgress) {
        // Keeps only the first nonzero value: setting 12 and then 40 leaves 12. Setting 0 first
        // changes nothing, so a later 40 is still stored.
        if (this.downloadFirstUpdateProgress != 0) return;
        this.downloadFirstUpdateProgress = downloadFirstUpdateProgress;
    }

    public void setCoreInitFinished(boolean coreInitFinished) {
        this.coreInitFinished = coreInitFinished;
    }

    public void setViewInitFinished(boolean viewInitFinished) {
        this.viewInitFinished = viewInitFinished;
    }

    public void setCanLoadX5(boolean canLoadX5) {
        this.canLoadX5 = canLoadX5;
    }

    @Override
    public String toString() {
        return "X5CoreBean{" +
                "downloadTime=" + downloadTime +
                ", downloadFailTime=" + downloadFailTime +
                ", installTime=" + installTime +
                ", installFinishTime=" + installFinishTime +
                ", installFailTime=" + installFailTime +
                ", downloadFirstUpdateProgress=" + downloadFirstUpdateProgress +
                ", coreInitFinished=" + coreInitFinished +
                ", viewInitFinished=" + viewInitFinished +
                ", canLoadX5=" + canLoadX5 +
                ", eventTime='" + eventTime + '\'' +
                '}';
    }
}
