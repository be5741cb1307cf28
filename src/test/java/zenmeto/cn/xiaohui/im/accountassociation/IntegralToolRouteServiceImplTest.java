/*
 * Checks two background reports of IntegralToolRouteServiceImpl against the rule's mock server.
 * The point event goes to the URL given by the current ChatServerInfo's point API. The screenshot
 * report goes under the rule's /chat path. Each test enqueues one success body, triggers the call,
 * and checks the single recorded request as one string of path and body.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The background reports: a bonus point event goes to the point service the current chat server
 * names, and a screenshot is reported to the configured chat server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class IntegralToolRouteServiceImplTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    private final MockWebServer server = chat.server;

    @Before
    public void setUp() throws Exception {
        // Token t1 is set before each test; the screenshot report must carry it as token=t1.
        UserService.getInstance().setCurrentUserToken("t1");
    }

    @Test
    public void aPointEventGoesToTheChatServersPointService() throws Exception {
        ChatServerInfo chatServer = new ChatServerInfo();
        // The point API base points at the same mock server under /points/, so the event request
        // is recorded there.
        chatServer.setPointApi(server.url("/points/").toString());
        ChatServerService.getInstance().setCurrentChatServerInfo(chatServer);
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));

        IntegralToolRouteServiceImpl.newInstance().doRequest("XH", "login");

        // Waits at most 10 seconds; on timeout takeRequest returns null and the next line fails.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        // Path and UTF-8 body are joined so a field can be found whether it travels in the query
        // or in the body.
        String sent = request.getPath() + " " + request.getBody().readUtf8();
        assertTrue(sent, sent.startsWith("/points/bonus/api/open/event/send.json"));
        // The request must name the product code field, the event "login" and a message id.
        assertTrue(sent, sent.contains("productCode") && sent.contains("login") && sent.contains("msgId"));
    }

    @Test
    public void aScreenshotIsReportedWithTheUsersToken() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));

        // Arguments 2 and "chat" must appear as type=2 and description=chat; the third argument's
        // field is not checked.
        IntegralToolRouteServiceImpl.newInstance().portUserScreenShot(2, "chat", "12:00");

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        String sent = request.getPath() + " " + request.getBody().readUtf8();
        assertTrue(sent, sent.startsWith("/chat/business/user/statistics/report/screenshot"));
        assertTrue(sent, sent.contains("token=t1") && sent.contains("type=2") && sent.contains("description=chat"));
        assertEquals("POST", request.getMethod());
    }
}
