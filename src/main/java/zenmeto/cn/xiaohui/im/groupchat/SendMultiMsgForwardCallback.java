/*
 * Request callback that holds the forwarding targets, names and both listeners given at request
 * time. When the response arrives, it passes all of them, together with the response, to
 * GroupChatService.onSendMultiMsgForwardResponse. It keeps no other state, and its fields are
 * final.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import java.util.List;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

public final class SendMultiMsgForwardCallback implements ReqCallback {
    private final BizFailListener failListener;
    /**
     * A raw List, so its element type is not fixed or checked here.
     */
    private final List targetList;
    private final String targetUserNames;
    private final String targetRoomIds;
    private final String trueNames;
    private final BizResultListener resultListener;

    public SendMultiMsgForwardCallback(BizFailListener failListener,
                                       List targetList, String targetUserNames, String targetRoomIds, String trueNames, BizResultListener resultListener) {
        this.failListener = failListener;
        this.targetList = targetList;
        this.targetUserNames = targetUserNames;
        this.targetRoomIds = targetRoomIds;
        this.trueNames = trueNames;
        this.resultListener = resultListener;
    }

    @Override
    public final void callback(JsonRestResponse response) {
        GroupChatService.onSendMultiMsgForwardResponse(failListener, targetList, targetUserNames, targetRoomIds, trueNames, resultListener, response);
    }

}
