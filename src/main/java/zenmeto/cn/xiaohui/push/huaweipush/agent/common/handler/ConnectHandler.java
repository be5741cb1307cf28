/*
 * Callback that receives only an integer connection result code.
 */
package zenmeto.cn.xiaohui.push.huaweipush.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
