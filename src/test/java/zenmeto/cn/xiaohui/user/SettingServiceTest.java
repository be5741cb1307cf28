/*
 * Tests SettingService without screens, using ChatServerRule's local server mounted at "/chat".
 * Each call's response is queued beforehand, because MockWebServer answers in queue order; the
 * test then takes the recorded requests in the same order to check their paths and queries. setUp
 * gives the user the token "t1" that both requests must carry.
 */
package zenmeto.cn.xiaohui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule.await;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * Notification settings: switching message push goes to the chat server the app is configured
 * with, and the switch then shows what the server's settings list holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SettingServiceTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Before
    public void setUp() {
        UserService.getInstance().setCurrentUserToken("t1");
    }

    @Test
    public void pushIsSwitchedOnTheServerAndReadBackFromItsList() throws Exception {
        // Queued before the call so the set request gets this answer.
        chat.server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        SettingService.getInstance().enableMsgPush(true, (code, msg) -> { });
        RecordedRequest set = chat.server.takeRequest(10, TimeUnit.SECONDS);
        String sent = set.getPath();
        assertTrue(sent, sent.startsWith("/chat/business/user/setting/set?"));
        // type=1 names the push setting and value=true the switch position.
        assertTrue(sent, sent.contains("token=t1") && sent.contains("type=1") && sent.contains("value=true"));

        // key_values maps type "1" to true, the value the getter must report back.
        chat.server.enqueue(new MockResponse().setBody("{\"code\":0,\"key_values\":{\"1\":true,\"2\":false}}"));
        AtomicReference<Boolean> fromServer = new AtomicReference<>();
        // The first answer is the cached value; the one from the server follows.
        SettingService.getInstance().getMsgEnable(enable -> {
            // Only a true value is recorded, so a cached false is passed over while the server's
            // answer is awaited; an error callback records false and fails the assertion.
            if (enable) {
                fromServer.set(true);
            }
        }, (code, msg) -> fromServer.set(false));
        assertEquals(Boolean.TRUE, await(fromServer));
        RecordedRequest list = chat.server.takeRequest(10, TimeUnit.SECONDS);
        // The list request puts the token first in its query.
        assertTrue(list.getPath(), list.getPath().startsWith("/chat/business/user/setting/list?token=t1"));
    }
}
