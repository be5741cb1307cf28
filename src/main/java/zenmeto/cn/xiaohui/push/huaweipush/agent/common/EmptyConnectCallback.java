package zenmeto.cn.xiaohui.push.huaweipush.agent.common;

import com.huawei.hms.api.HuaweiApiClient;

/**
 * Connect callback has empty implementation
 */
public class EmptyConnectCallback implements IClientConnectCallback {
    private String msgPre;

    /**
     * @param msgPre the msg prefix show in log
     */
    public EmptyConnectCallback(String msgPre) {
        this.msgPre = msgPre;
    }

    /**
     * Logs the prefix followed by the code, e.g. "connect:" with 0 gives "connect:0".
     */
    @Override
    public void onConnect(int rst, HuaweiApiClient client) {
        HMSAgentLog.d(msgPre + rst);
    }
}
