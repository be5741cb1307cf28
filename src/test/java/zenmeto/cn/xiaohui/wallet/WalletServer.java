package zenmeto.cn.xiaohui.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;
import zenmeto.cn.xiaohui.route.Routes;

/**
 * Test helper: the chat server (a local one, at /chat) as the wallet reaches it: through the
 * current chat server that the /service/user route hands to createChatServerApi, with ARouter
 * started as AppInitializer starts it, and the user's token "token-1". Answers are queued, or given
 * per path with answer() (then a plain success for the other paths).
 */
public class WalletServer extends ChatServerRule {
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    public WalletServer() {
        super("/chat");
    }

    @Override
    protected void before() throws Throwable {
        super.before();
        Routes.restart(RuntimeEnvironment.getApplication());
        UserService.getInstance().setCurrentUserToken("token-1");
        ChatServerInfo current = new ChatServerInfo();
        current.setChatServerApi(server.url("/chat").toString());
        ChatServerService.getInstance().setCurrentChatServerInfo(current);
    }

    @Override
    protected void after() {
        super.after();
        // The user service outlives the test's app: no one stays logged in for the next test.
        UserService.getInstance().setCurrentUserToken(null);
    }

    /** Answers the path (without its query) with the body from now on. */
    public void answer(String path, String body) {
        answers.put(path, body);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String answer = answers.get(request.getRequestUrl().encodedPath());
                return new MockResponse().setBody(answer != null ? answer : "{\"code\":0}");
            }
        });
    }

    /** The next request to the path (without its query); requests to other paths before it are dropped. */
    public RecordedRequest take(String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = server.takeRequest(10, TimeUnit.MILLISECONDS);
            if (request != null && request.getRequestUrl().encodedPath().equals(path)) {
                return request;
            }
        }
        throw new AssertionError("no request to " + path);
    }
}
