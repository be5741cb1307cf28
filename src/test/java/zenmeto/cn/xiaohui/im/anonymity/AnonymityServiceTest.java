/*
 * Requests an anonymous identity for room 77 through AnonymityService, answered by one queued
 * response. It checks the returned name, then that the service reports the room enabled and keeps
 * the avatar. It also checks the request path and parameters, and finally that disableAnonymity
 * turns the mode off.
 */
package zenmeto.cn.xiaohui.im.anonymity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule.await;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * Anonymous mode in a group: the chat server hands out the user's anonymous identity for the
 * room, which turns the mode on for that room until it is disabled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class AnonymityServiceTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    private final MockWebServer server = chat.server;

    @Before
    public void setUp() {
        chat.logInMe(null);
    }

    @Test
    public void theRoomsAnonymousIdentityIsKeptUntilDisabled() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"id\":8,\"anonymity_name\":\"Blue Fox\",\"anonymity_avatar\":\"fox.png\"}"));
        AtomicReference<String> result = new AtomicReference<>();
        AnonymityService anonymity = AnonymityService.getInstance();
        // On success the name goes into result, and on failure "failed " plus the code, so await
        // returns either way and a failure shows in the assertion message.
        anonymity.getAnonymity(77L, info -> result.set(info.getAnonymityName()), (code, msg) -> result.set("failed " + code));
        assertEquals("Blue Fox", await(result));
        // Getting an identity enables the room by itself; no separate enable call is made.
        assertTrue(anonymity.isAnonymityEnabled(77L));
        assertEquals("fox.png", anonymity.getCurrentAnonymityInfo(77L).getAnonymityAvatar());
        String sent = server.takeRequest().getPath();
        // The request must name the room as im_room_id=77 and send change=false.
        assertTrue(sent, sent.startsWith("/chat/business/user/chat/room/anonymity/get") && sent.contains("im_room_id=77")
                && sent.contains("change=false"));
        anonymity.disableAnonymity(77L);
        assertFalse(anonymity.isAnonymityEnabled(77L));
    }
}
