package zenmeto.cn.xiaohui.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContextWrapper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;
import zenmeto.cn.xiaohui.route.Routes;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;

/**
 * Test helper: the chat server (a local one, at /chat) as the wallet reaches it: through the
 * current chat server that the /service/user route hands to createChatServerApi, with ARouter
 * started as AppInitializer starts it, and the user's token "token-1". Answers are queued, or given
 * per path with answer() (then a plain success for the other paths). The boss host of the new pay
 * mode (RetrofitServiceGenerator.BOSS_API, ChatServerRequest.BOSS_HOST) is {@link #boss}, one local
 * server for the process (HttpRepository keeps the first host it is given), answering the same way.
 */
public class WalletServer extends ChatServerRule {
    public static final MockWebServer boss = new MockWebServer();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Dispatcher answering = new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            String answer = answers.get(request.getRequestUrl().encodedPath());
            return new MockResponse().setBody(answer != null ? answer : "{\"code\":0}");
        }
    };
    private String bossApi;
    private String bossHost;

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
        boss.setDispatcher(answering);
        // No answer of an earlier test's same request (same boss URL) is replayed: its entry ends
        // itself a second after its answer. Cleared instead, its timed end would still come, and
        // drop this test's same request in flight (its answer then reaches no one).
        Field connecting = JsonRestRequest.class.getDeclaredField("CONNECTING_REQUESTS");
        connecting.setAccessible(true);
        await(((Map<?, ?>) connecting.get(null))::isEmpty);
        while (boss.takeRequest(0, TimeUnit.MILLISECONDS) != null) {
            // requests of an earlier test
        }
        bossApi = RetrofitServiceGenerator.BOSS_API;
        bossHost = ChatServerRequest.BOSS_HOST;
        RetrofitServiceGenerator.BOSS_API = boss.url("/").toString();
        ChatServerRequest.BOSS_HOST = RetrofitServiceGenerator.BOSS_API;
    }

    @Override
    protected void after() {
        super.after();
        RetrofitServiceGenerator.BOSS_API = bossApi;
        ChatServerRequest.BOSS_HOST = bossHost;
        // The user service outlives the test's app: no one stays logged in for the next test.
        UserService.getInstance().setCurrentUserToken(null);
    }

    /** Answers the path (without its query) with the body from now on. */
    public void answer(String path, String body) {
        answers.put(path, body);
        server.setDispatcher(answering);
    }

    /** The next request to the path (without its query); requests to other paths before it are dropped. */
    public RecordedRequest take(String path) throws InterruptedException {
        return take(server, path);
    }

    /** The next request to the path on the given server, as {@link #take(String)}. */
    public static RecordedRequest take(MockWebServer server, String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = server.takeRequest(10, TimeUnit.MILLISECONDS);
            if (request != null && request.getRequestUrl().encodedPath().equals(path)) {
                return request;
            }
        }
        throw new AssertionError("no request to " + path);
    }

    /** The screen that ARouter starts for the path, created. */
    public static Activity start(String path) throws InterruptedException {
        ARouter.getInstance().build(path).navigation();
        return next(shadowOf(RuntimeEnvironment.getApplication()));
    }

    /** The screen that the app or activity started last, created. */
    public static Activity next(ShadowContextWrapper started) throws InterruptedException {
        await(() -> started.peekNextStartedActivity() != null);
        Intent intent = started.getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        LoginRule.await(done, 0);
    }
}
