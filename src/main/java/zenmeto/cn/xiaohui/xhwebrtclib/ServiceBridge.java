/*
 * Eagerly created singleton that holds one NetworkManager. The private constructor and the static
 * INSTANCE mean every getInstance caller shares that same manager.
 */
package zenmeto.cn.xiaohui.xhwebrtclib;

import zenmeto.cn.xiaohui.xhwebrtclib.network.NetworkManager;

public class ServiceBridge {
    private static final ServiceBridge INSTANCE = new ServiceBridge();
    public static final ServiceBridge getInstance() {
        return INSTANCE;
    }
    private ServiceBridge (){
    }

    private NetworkManager networkManager = new NetworkManager();

    /**
     * 网络管理部分
     */
    public NetworkManager getNetworkManager() {
        return networkManager;
    }

}
