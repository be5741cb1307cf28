package zenmeto.cn.xiaohui.system.replugin.bean;

/**
 * EventBus event: a plugin was upgraded and the app has to restart for it to take effect.
 */
public class RebootAfterUpgrade {
    private final boolean reboot;

    public RebootAfterUpgrade(boolean reboot) {
        this.reboot = reboot;
    }
}
