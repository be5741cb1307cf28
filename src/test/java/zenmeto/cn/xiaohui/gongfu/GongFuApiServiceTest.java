/*
 * Sends company-join applications through GongFuApiService to ChatServerRule's mock server, which
 * is mounted under "/chat/". Each test queues a single canned response and passes in success and
 * fail callbacks, each of which stores into its own AtomicReference. The test waits on the
 * reference that should be filled and checks that the other stays null, so a response is never
 * reported to both callbacks. The accepted case also takes the recorded request and checks its
 * path and fields.
 */
package zenmeto.cn.xiaohui.gongfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule.await;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.gongfu.api.GongFuApiService;
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * Joining a company: the application (company name, the user's mobile and the SMS code) goes to
 * the chat server the app is configured with; a refusal reaches the fail callback with the
 * server's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GongFuApiServiceTest {

    /**
     * The path prefix "/chat/" is why the apply path checked below begins with it.
     */
    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat/");

    @Test
    public void anApplicationToJoinACompanyIsSentAndAccepted() throws Exception {
        // Code 0 is the answer that must reach the success callback.
        chat.server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\"}"));
        AtomicReference<JsonRestResponse> ok = new AtomicReference<>();
        AtomicReference<JsonRestResponse> refused = new AtomicReference<>();

        // The arguments are token, mobile, company name and SMS code, in that order, as the field
        // check below matches t5, 13800000000, Acme and 4321.
        GongFuApiService.getInstance().applyJoinCompany("t5", "13800000000", "Acme", "4321", ok::set, refused::set);

        // await(ok) yields the response that the success callback stored, and its code is the 0
        // that was queued.
        assertEquals(Integer.valueOf(0), await(ok).code());
        assertNull(refused.get());
        RecordedRequest request = chat.server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/chat/business/ps/company/apply"));
        // The fields may travel in the query or in the form body, so the two are joined before
        // searching.
        String sent = request.getPath() + request.getBody().readUtf8();
        assertTrue(sent, sent.contains("token=t5") && sent.contains("mobile=13800000000")
                && sent.contains("companyName=Acme") && sent.contains("code=4321"));
    }

    @Test
    public void aRefusedApplicationReachesTheFailCallback() throws Exception {
        // A non-zero code with a message must go to the fail callback instead.
        chat.server.enqueue(new MockResponse().setBody("{\"code\":1001,\"message\":\"验证码错误\"}"));
        AtomicReference<JsonRestResponse> ok = new AtomicReference<>();
        AtomicReference<JsonRestResponse> refused = new AtomicReference<>();

        GongFuApiService.getInstance().applyJoinCompany("t5", "13800000000", "Acme", "0000", ok::set, refused::set);

        // The fail callback receives the server's own message text unchanged.
        assertEquals("验证码错误", await(refused).message());
        assertNull(ok.get());
    }
}
