package zenmeto.cn.xiaohui.wallet;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.RuntimeEnvironment;

import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * Test helper: the chat server (a local one, at /chat) as the wallet reaches it: through the
 * current chat server that the /service/user route hands to createChatServerApi, with ARouter
 * started as AppInitializer starts it, and the user's token "token-1".
 */
public class WalletServer extends ChatServerRule {

    public WalletServer() {
        super("/chat");
    }

    @Override
    protected void before() throws Throwable {
        super.before();
        // ARouter's tables outlive a test's app: start it again on this one (only a debuggable
        // ARouter lets go of them).
        ARouter.openDebug();
        try {
            ARouter.getInstance().destroy();
        } catch (InitException notStarted) {
        }
        ARouter.init(RuntimeEnvironment.getApplication());
        UserService.getInstance().setCurrentUserToken("token-1");
        ChatServerInfo current = new ChatServerInfo();
        current.setChatServerApi(server.url("/chat").toString());
        ChatServerService.getInstance().setCurrentChatServerInfo(current);
    }
}
