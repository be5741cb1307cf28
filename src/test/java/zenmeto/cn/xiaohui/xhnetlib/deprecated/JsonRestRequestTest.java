/*
 * Exercises the old request builders against one local server. That server stands in for the
 * HotTub portal, the current chat server and, in one test, the pd chat host. Each test enqueues an
 * answer, fires a request, waits for its callback on the main looper, then checks both the
 * callback and the recorded request. The static hosts are pointed at the local server for a test
 * and put back afterwards, because later tests in the same process share them.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule.await;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The old network layer as the app sets it up: requests to the HotTub portal and to the current
 * chat server go to the configured hosts, and the answers reach the success or the fail callback
 * by the server's code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonRestRequestTest {

    /**
     * Starts the local server and sets the network layer up with app version 4.8.0, minimum
     * chat-server version 3.0.0, and the chat server at the /chat path.
     */
    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    /**
     * The portal and the chat server share this one server, so enqueued answers are consumed in
     * the order the requests arrive.
     */
    private final MockWebServer server = chat.server;
    private String hotTubHost;

    @Before
    public void setUp() throws Exception {
        // The host is a static field; saving it lets tearDown restore it even when a test fails.
        hotTubHost = HotTubRestRequest.host;
        HotTubRestRequest.host = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        HotTubRestRequest.host = hotTubHost;
    }

    /**
     * Runs the main looper until the callback has been called, for at most 10 seconds.
     */
    @Test
    public void hotTubRequestGoesToThePortalAndDeliversTheAnswer() throws Exception {
        // A zero code marks success, so this body goes to the success callback.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\",\"data\":{\"chatserver_id\":42}}"));
        AtomicReference<JsonRestResponse> success = new AtomicReference<>();
        AtomicReference<JsonRestResponse> fail = new AtomicReference<>();

        HotTubRestRequest.build().url("/hottub/chatserver/get").param("company_name", "acme")
                .success(success::set).fail(fail::set).post();

        JsonRestResponse response = await(success);
        assertNotNull(response);
        assertEquals(42, response.optJSONObject("data").optInt("chatserver_id"));
        assertNull(fail.get());
        RecordedRequest request = server.takeRequest();
        assertEquals("/hottub/chatserver/get", request.getPath());
        assertEquals("company_name=acme", request.getBody().readUtf8());
        // The version given to NetReqInitHelp by the rule comes back as this header.
        assertEquals("4.8.0", request.getHeader("Oc_Platform_AppVersion"));
    }

    @Test
    public void businessErrorGoesToTheFailCallbackWithTheServersCodeAndMessage() throws Exception {
        // The body uses resCode and resMsg rather than code and message; the response still yields
        // code 5 and its message from them.
        server.enqueue(new MockResponse().setBody("{\"resCode\":5,\"resMsg\":\"验证码错误\"}"));
        AtomicReference<JsonRestResponse> success = new AtomicReference<>();
        AtomicReference<JsonRestResponse> fail = new AtomicReference<>();

        HotTubRestRequest.build().url("/hottub/chatserver/user/uso/login").param("mobile", "13800000000")
                .success(success::set).fail(fail::set).post();

        JsonRestResponse response = await(fail);
        assertEquals(5, (int) response.code());
        assertEquals("验证码错误", response.message());
        assertNull(success.get());
    }

    @Test
    public void httpErrorIsReportedAsAConnectionProblem() throws Exception {
        // An HTTP 500 never reaches the code parsing: it becomes code -100 with the generic
        // network message.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("oops"));
        AtomicReference<JsonRestResponse> fail = new AtomicReference<>();

        HotTubRestRequest.build().url("/hottub/sms/senduso").param("mobile", "13900000000")
                .fail(fail::set).post();

        JsonRestResponse response = await(fail);
        assertEquals(-100, (int) response.code());
        assertEquals(Constant.SYS_ERROR_NETWORK, response.message());
    }

    @Test
    public void aCutOffAnswerIsReportedAsAConnectionProblemAndNotPassedOn() throws Exception {
        // Long enough that the debug log's look at the body ends before the cut.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":\"" + "x".repeat(600 * 1024) + "\"}")
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        // The complete callback, which takes a string, must stay empty when the body was cut off.
        AtomicReference<String> complete = new AtomicReference<>();
        AtomicReference<JsonRestResponse> fail = new AtomicReference<>();

        HotTubRestRequest.build().url("/hottub/chatserver/get").param("company_name", "cut")
                .complete(complete::set).fail(fail::set).post();

        assertEquals(-100, (int) await(fail).code());
        assertNull(complete.get());
    }

    @Test
    public void chatServerRequestGoesToTheCurrentChatServerWithItsMinVersion() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[]}"));
        AtomicReference<JsonRestResponse> success = new AtomicReference<>();

        ChatServerRequest.build().url("business/user/friend/list").param("token", "t1")
                .success(success::set).get();

        assertNotNull(await(success));
        RecordedRequest request = server.takeRequest();
        // The relative url is joined to the /chat API path, and GET puts the params in the query.
        assertEquals("/chat/business/user/friend/list?token=t1", request.getPath());
        assertEquals("3.0.0", request.getHeader("Oc_Chatserver_MinVersion"));
    }

    @Test
    public void aDeletedMessageIsDeletedOnThePdChatServerToo() throws Exception {
        // Saved here and put back in finally, like the HotTub host.
        String pdChat = PdChatRestRequest.PDCHAT_HOST;
        PdChatRestRequest.PDCHAT_HOST = server.url("/pd").toString();
        try {
            server.enqueue(new MockResponse().setBody("{\"code\":0}"));
            AtomicReference<String> done = new AtomicReference<>();

            PdChatRestRequest.getInstance().deleteWebMsg("t1", "http://chat.test", "7", "u1", "bob", "bob", "m-1",
                    () -> done.set("ok"), (code, msg) -> done.set(code + " " + msg));

            assertEquals("ok", await(done));
            RecordedRequest request = server.takeRequest();
            // Doubled slashes where the /pd host and the method's path meet are collapsed before
            // comparing.
            assertEquals("/pd/history/delete", request.getPath().replaceAll("/+", "/"));
            String form = request.getBody().readUtf8();
            // t1, u1 and m-1 are the first, fourth and seventh arguments passed above.
            assertTrue(form, form.contains("token=t1") && form.contains("recorderId=u1") && form.contains("msgId=m-1"));
        } finally {
            PdChatRestRequest.PDCHAT_HOST = pdChat;
        }
    }
}
