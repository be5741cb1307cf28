package zenmeto.cn.xiaohui.im.groupchat;

import java.util.List;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

/**
 * Keeps the arguments of a multi-message forward request so the response handler gets them with
 * the response.
 */
public final class SendMultiMsgForwardCallback implements ReqCallback {
    private final BizFailListener failListener;
    private final List list;
    private final String first;
    private final String second;
    private final String third;
    private final BizResultListener resultListener;

    public SendMultiMsgForwardCallback(BizFailListener failListener,
                                       List list, String first, String second, String third, BizResultListener resultListener) {
        this.failListener = failListener;
        this.list = list;
        this.first = first;
        this.second = second;
        this.third = third;
        this.resultListener = resultListener;
    }

    @Override
    public final void callback(JsonRestResponse response) {
        // Everything is forwarded unchanged. Deciding between the fail and result listeners is
        // left to GroupChatService.
        GroupChatService._lambda$sendMultiMsgForward$20(failListener, list, first, second, third, resultListener, response);
    }

}
