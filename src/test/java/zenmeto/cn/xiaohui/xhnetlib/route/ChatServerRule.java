package zenmeto.cn.xiaohui.xhnetlib.route;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.route.Routes;
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * Test helper: a local chat server that the app's own chat-server setting (NetReqInitHelp) points
 * at, on a device that reports free memory, as a phone does (the answers are checked against it).
 */
public class ChatServerRule extends ExternalResource {

    public final MockWebServer server = new MockWebServer();
    private final String path;

    /** @param path the chat server's API path on the local server */
    public ChatServerRule(String path) {
        this.path = path;
    }

    @Override
    protected void before() throws Throwable {
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        Cxt.set(app);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        String chatServer = server.url(path).toString();
        NetReqInitHelp.getInstance().init(app, "4.8.0", "3.0.0", new IChatServerApi() {
            @Override
            public String getCurrentChatServerApi() {
                return chatServer;
            }

            @Override
            public String getCurrentCacheServerApi() {
                return null;
            }

            @Override
            public String getSpaceServerApi() {
                return null;
            }
        });
    }

    /**
     * Readies the test's app for the screens of a logged-in user: its routes started again and its
     * utilities set, the current user "me" (id u9, token t1), and, unless null, each request answered
     * with the body that the function gives for it. Returns the user service, for more of the user.
     */
    public UserService logInMe(Function<RecordedRequest, String> answers) {
        Application app = RuntimeEnvironment.getApplication();
        Routes.restart(app);
        Utils.init(app);
        UserService users = UserService.getInstance();
        users.setCurrentUserToken("t1");
        users.setCurrentUserId("u9");
        users.getCurrentUserDao().save(UserService.USER_IM_USER, "me");
        if (answers != null) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return new MockResponse().setBody(answers.apply(request));
                }
            });
        }
        return users;
    }

    @Override
    protected void after() {
        // The user a test of the app logged in leaves with it, as a new process starts with none.
        if (RuntimeEnvironment.getApplication() instanceof BaseApplication) {
            UserService.getInstance().unloadUser(UserService.getInstance().getCurrentUserId());
        }
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper, its clock standing still, until the result is there; fails when it is not in 30 seconds. */
    public static <T> T await(AtomicReference<T> result) throws InterruptedException {
        LoginRule.await(() -> result.get() != null, 0);
        return result.get();
    }
}
