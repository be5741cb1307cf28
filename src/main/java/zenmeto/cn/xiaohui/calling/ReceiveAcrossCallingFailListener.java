package zenmeto.cn.xiaohui.calling;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless shared instance that forwards every failure code and message to
 * AudioVideoCallHandler.ignoreAcrossCallingFailure.
 */
public final class ReceiveAcrossCallingFailListener implements BizFailListener {
    public static final ReceiveAcrossCallingFailListener INSTANCE = new ReceiveAcrossCallingFailListener();

    private ReceiveAcrossCallingFailListener() {}

    @Override
    public final void callback(int code, String message) {
        AudioVideoCallHandler.ignoreAcrossCallingFailure(code, message);
    }
}
