/*
 * Abstract login-required activity base that tells subclasses whether an incoming intent's chat
 * server id, read from extra "c", matches the current one.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Intent;
import android.text.TextUtils;

import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;

public abstract class AbstractAddShareCloudAccountActivity extends BaseNeedLoginBizActivity {

    private ChatServerService chatServerService;

    public AbstractAddShareCloudAccountActivity() {
        chatServerService = ChatServerService.getInstance();
    }

    protected boolean isFromCurrentChatServer(Intent intent){
        String chatServerId = intent.getStringExtra("c");
        long currentChatServerId = chatServerService.getCurrentChatServerId();
        boolean isFromCurrentChatServer = false;
        // A missing or empty extra counts as current only when the current id is 1; otherwise the
        // text must equal the id, e.g. "7" with current id 7 gives true.
        if (TextUtils.isEmpty(chatServerId) && currentChatServerId == 1l) {
            isFromCurrentChatServer = true;
        } else if (String.valueOf(currentChatServerId).equals(chatServerId)) {
            isFromCurrentChatServer = true;
        }
        return isFromCurrentChatServer;
    }
}
