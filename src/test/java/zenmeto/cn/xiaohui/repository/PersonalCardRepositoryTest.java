/*
 * Calls refreshQrCodeUuid twice against the ChatServerRule's MockWebServer, which is mounted at
 * /chat. The first call gets a code 0 answer whose qrid and qrcode_url reach the subscriber, with
 * token-1 in the request path. The second gets code 3, which reaches only the error callback, with
 * a fixed message. Each answer is queued before its call, and await returns once either reference
 * is filled.
 */
package zenmeto.cn.xiaohui.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;
import zenmeto.com.xhbizlib.model.RefreshQrCodeResultPojo;

/**
 * The personal card's QR code, refreshed on the chat server the app is configured with (here a
 * local server): the new code reaches the subscriber, and a refused refresh ends in an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PersonalCardRepositoryTest {
    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    /**
     * The rule's own server, so enqueue and takeRequest act on the one the app is pointed at.
     */
    private final MockWebServer server = chat.server;

    @Before
    public void setUp() throws Exception {
        // The token ends up in the refresh request's query, as the path check below shows.
        UserService.getInstance().setCurrentUserToken("token-1");
    }

    private static void await(AtomicReference<?> a, AtomicReference<?> b) throws InterruptedException {
        // Whichever callback fires first ends the wait.
        LoginRule.await(() -> a.get() != null || b.get() != null, 0);
    }

    @Test
    public void refreshedQrCodeReachesTheCardAndARefusalEndsInAnError() throws Exception {
        PersonalCardRepository repository = PersonalCardRepository.get(RuntimeEnvironment.getApplication());
        // Queued before subscribing so the first request meets this answer.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"qrid\":\"q-9\",\"qrcode_url\":\"https://card.example/q-9\"}"));
        AtomicReference<RefreshQrCodeResultPojo> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();

        repository.refreshQrCodeUuid().subscribe(result::set, error::set);

        await(result, error);
        assertNull(error.get());
        assertEquals("q-9", result.get().getQrId());
        assertEquals("https://card.example/q-9", result.get().getQrCodeUrl());
        // takeRequest gives null once 30 s pass, which the next assertion reports.
        RecordedRequest request = server.takeRequest(30, TimeUnit.SECONDS);
        assertNotNull("no request in 30 s", request);
        assertEquals("/chat/business/user/card/qrcode/refresh?token=token-1", request.getPath());

        // The same request within a second would get the answer above again: another token.
        UserService.getInstance().setCurrentUserToken("token-2");
        // A nonzero code is expected to come back as an error, not a result.
        server.enqueue(new MockResponse().setBody("{\"code\":3,\"message\":\"no\"}"));
        // Cleared so the first call's result cannot satisfy the assertNull below; error is still
        // null from the first call.
        result.set(null);
        repository.refreshQrCodeUuid().subscribe(result::set, error::set);

        await(result, error);
        assertNull(result.get());
        // The message names the method and onError, not the server's "no".
        assertEquals("refreshQrCodeUuid, onError", error.get().getMessage());
    }
}
