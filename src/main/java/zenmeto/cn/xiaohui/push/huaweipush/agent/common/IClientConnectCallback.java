package zenmeto.cn.xiaohui.push.huaweipush.agent.common;

import com.huawei.hms.api.HuaweiApiClient;

/**
 * Connect to HMS callback<br/>
 */
public interface IClientConnectCallback {
    /**
     * @param rst connect result
     * @param client the connect client
     */
    void onConnect(int rst, HuaweiApiClient client);
}
