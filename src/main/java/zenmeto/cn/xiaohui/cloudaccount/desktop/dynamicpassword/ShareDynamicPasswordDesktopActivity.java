package zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword;

import android.os.Bundle;

import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountActivity;

/**
 * Shares a dynamic-password desktop (type 4). It is shared like any desktop, through
 * ShareCloudAccountActivity; the "is_share_in_chat" extra of the chat's account chooser is that
 * screen's "isFromChatChooseAccount".
 */
public class ShareDynamicPasswordDesktopActivity extends ShareCloudAccountActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getBooleanExtra("is_share_in_chat", false)) {
            getIntent().putExtra("isFromChatChooseAccount", true);
        }
        super.onCreate(savedInstanceState);
    }
}
