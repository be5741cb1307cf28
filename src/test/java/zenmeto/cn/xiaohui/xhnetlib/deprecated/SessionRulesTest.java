/*
 * Checks the session handling of both the old request builders and the Retrofit-based repository
 * against one local chat server. Each test starts with token tk1 and the current chat server set
 * to the local /chat path. It enqueues answers in the order the requests will come, then reads the
 * recorded requests one by one through next(). Tests that cover both layers run the old one first,
 * then the Retrofit one with token tk2.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule.await;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.repository.ServerTimeRepository;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;
import zenmeto.com.xhbizlib.model.ServerTimePojo;
import zenmeto.com.xhbizlib.network.RxThrowable;

/**
 * The session rules both network layers share, against the chat server the app is set up with:
 * the server time is synced (a refusal reaches the service's fail listener), a token about to
 * expire (112) is refreshed while the answer is still used, a session ended elsewhere (113) logs the
 * user out, and the Retrofit calls follow a switch of the current chat server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class SessionRulesTest {

    /**
     * The rule starts the server, points NetReqInitHelp at its /chat path, and shuts the server
     * down after each test.
     */
    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    private final MockWebServer server = chat.server;

    @Before
    public void setUp() {
        // Routing and utilities are initialised per test, since Robolectric gives each test a
        // fresh application.
        ARouter.init(RuntimeEnvironment.getApplication());
        // As AppInitializer does once the user has agreed (the logout's IM steps read it).
        Utils.init(RuntimeEnvironment.getApplication());
        UserService.getInstance().setCurrentUserToken("tk1");
        useChatServer(server.url("/chat").toString());
    }

    /**
     * Replaces the current chat server with one that has only its API address set; the Retrofit
     * layer's base address follows this, as the last test shows.
     */
    private static void useChatServer(String api) {
        ChatServerInfo info = new ChatServerInfo();
        info.setChatServerApi(api);
        ChatServerService.getInstance().updateCurrentChatServer(info);
    }

    /**
     * Waits at most 10 seconds; on timeout takeRequest returns null, so the following getPath
     * fails the test rather than hanging.
     */
    private RecordedRequest next() throws InterruptedException {
        return server.takeRequest(10, TimeUnit.SECONDS);
    }

    @Test
    public void serverTimeIsSyncedAndARefusalReachesTheFailListener() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":3,\"message\":\"busy\"}"));
        AtomicReference<Long> time = new AtomicReference<>();
        AtomicReference<String> failure = new AtomicReference<>();

        SystemTimeService.getInstance().loadAppccTime(time::set, (code, msg) -> failure.set(code + " " + msg));

        // The listener joins code and message with a space, so code 3 and "busy" give "3 busy".
        assertEquals("3 busy", await(failure));
        assertNull(time.get());
        assertEquals("/chat/business/sys/gettime", next().getPath());

        server.enqueue(new MockResponse().setBody("{\"code\":0,\"time\":1700000000000}"));
        SystemTimeService.getInstance().loadAppccTime(time::set, (code, msg) -> failure.set(code + " " + msg));

        assertEquals(1700000000000L, (long) await(time));
        // The window allows for time passing between the sync and this read; a value outside it
        // would mean the synced time was not kept.
        long now = SystemTimeService.getInstance().getAppccSystemTime();
        assertTrue(String.valueOf(now), now >= 1700000000000L && now < 1700000010000L);
    }

    @Test
    public void tokenAboutToExpireIsRefreshedAndTheAnswerStillUsed() throws Exception {
        // The first answer carries 112 and is still handed to the caller; the second answers the
        // refresh the layer sends afterwards.
        server.enqueue(new MockResponse().setBody("{\"code\":112,\"data\":[]}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        AtomicReference<JsonRestResponse> answer = new AtomicReference<>();

        ChatServerRequest.build().url("business/user/friend/list").param("token", "tk1").success(answer::set).get();

        assertEquals(112, (int) await(answer).code());
        assertEquals("/chat/business/user/friend/list?token=tk1", next().getPath());
        // The refresh is posted with the current token as its form body.
        RecordedRequest refresh = next();
        assertEquals("/chat/business/user/token/refresh", refresh.getPath());
        assertEquals("token=tk1", refresh.getBody().readUtf8());

        // The Retrofit layer: the server time still arrives, and the token is refreshed (with
        // another token, as the same refresh within a second would get the answer above again).
        UserService.getInstance().setCurrentUserToken("tk2");
        server.enqueue(new MockResponse().setBody("{\"code\":112,\"time\":5}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        AtomicReference<ServerTimePojo> time = new AtomicReference<>();

        new ServerTimeRepository(RuntimeEnvironment.getApplication()).loadServerTimeForNetwork().subscribe(time::set);

        assertEquals(5L, (long) await(time).getTime());
        // The Retrofit path starts at the server root, without the /chat prefix that the old layer
        // joins in.
        assertEquals("/business/sys/gettime?token=tk2&type=1", next().getPath());
        // The second request is the Retrofit layer's token refresh, posted with the new token.
        assertEquals("token=tk2", next().getBody().readUtf8());
    }

    @Test
    public void sessionEndedElsewhereLogsOutInsteadOfFailing() throws Exception {
        // 113 is answered first; the second answer serves the logout request the layer sends in
        // its place.
        server.enqueue(new MockResponse().setBody("{\"code\":113,\"message\":\"elsewhere\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        AtomicReference<JsonRestResponse> failure = new AtomicReference<>();

        ChatServerRequest.build().url("business/user/get").param("token", "tk1").fail(failure::set).get();

        assertEquals("/chat/business/user/get?token=tk1", next().getPath());
        assertEquals("/chat/business/user/logout?token=tk1", next().getPath());
        // The caller's fail callback stays silent; the logout takes its place.
        assertNull(failure.get());
        // The user is unloaded right after the logout request is sent.
        LoginRule.await(() -> TextUtils.isEmpty(UserService.getInstance().getCurrentUserToken()));
        assertTrue(TextUtils.isEmpty(UserService.getInstance().getCurrentUserToken()));

        // The Retrofit layer ends the call with the forced-out notice and logs out as well.
        UserService.getInstance().setCurrentUserToken("tk2");
        server.enqueue(new MockResponse().setBody("{\"code\":113,\"message\":\"elsewhere\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        AtomicReference<Throwable> error = new AtomicReference<>();

        new ServerTimeRepository(RuntimeEnvironment.getApplication()).loadServerTimeForNetwork().subscribe(t -> { }, error::set);

        // The error carries a fixed notice, not the server's "elsewhere" message.
        RxThrowable forcedOut = (RxThrowable) await(error);
        assertEquals(113, forcedOut.getErrorCode());
        assertEquals("你的账号已在别处登录或登录信息已失效，请重新登录", forcedOut.getErrorDescription());
        // The first request is the gettime call itself; only the one after it is the logout.
        next();
        assertEquals("/chat/business/user/logout?token=tk2", next().getPath());
    }

    @Test
    public void retrofitCallsFollowTheCurrentChatServer() throws Exception {
        // A second server stands in for a newly chosen chat server; try-with-resources shuts it
        // down.
        try (MockWebServer other = new MockWebServer()) {
            other.enqueue(new MockResponse().setBody("{\"code\":0,\"time\":7}"));
            other.start();
            // Switching after setUp makes the Retrofit call go to the new root address.
            useChatServer(other.url("/").toString());
            AtomicReference<ServerTimePojo> time = new AtomicReference<>();

            new ServerTimeRepository(RuntimeEnvironment.getApplication()).loadServerTimeForNetwork().subscribe(time::set);

            assertEquals(7L, (long) await(time).getTime());
            assertEquals("/business/sys/gettime?token=tk1&type=1", other.takeRequest().getPath());
            // None of the requests reached the first server, so no earlier base address was used.
            assertEquals(0, server.getRequestCount());
        }
    }
}
