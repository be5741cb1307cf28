/*
 * Lazily created process-wide holder for one IUpcomingPops, which must be registered through the
 * setter before anything reads it.
 */
package zenmeto.com.xhbizlib.router;

/**
 * 路由接口帮助类
 */
public class RouterInterfaceHelp {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object.
     */
    private volatile static RouterInterfaceHelp instance;
    private IUpcomingPops iUpcomingPops;

    public static RouterInterfaceHelp getInstance() {
        if (instance == null) {
            synchronized (RouterInterfaceHelp.class) {
                if (instance == null) {
                    instance = new RouterInterfaceHelp();
                }
            }
        }
        return instance;
    }

    public void setiUpcomingPops(IUpcomingPops iUpcomingPops) {
        this.iUpcomingPops = iUpcomingPops;
    }

    public IUpcomingPops getiUpcomingPops() {
        // Fails fast with a message when nothing is registered instead of returning null.
        if (iUpcomingPops == null) {
            throw new NullPointerException("请先初始化IUpcomingPops");
        }
        return iUpcomingPops;
    }
}
