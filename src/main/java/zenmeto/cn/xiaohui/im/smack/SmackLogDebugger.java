/*
 * Routes Smack's debugger output to LogUtils under one fixed tag: plain messages are logged at
 * verbose level, and messages with a throwable at error level.
 */
package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.log.LogUtils;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.debugger.AbstractDebugger;

/**
 * Smack 调试输出：收发的 XMPP 报文写入应用日志
 */
public class SmackLogDebugger extends AbstractDebugger {
    private static final String TAG = "SmackLogDebugger";

    public SmackLogDebugger(XMPPConnection connection) {
        super(connection);
    }

    @Override
    protected void log(String logMessage) {
        LogUtils.v(TAG, logMessage);
    }

    @Override
    protected void log(String logMessage, Throwable throwable) {
        LogUtils.e(TAG, logMessage, throwable);
    }
}
