/*
 * Points the chat server API at the mock server's /chat, queues one chatlet list answer, loads the
 * list through ChatletService and then looks a chatlet up by its id. Both callbacks write into an
 * AtomicReference, so the test awaits either outcome and a failure shows its code.
 */
package zenmeto.cn.xiaohui.im.chatlet;

import static org.junit.Assert.assertEquals;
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
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The chat's "+" panel kits: the user's chatlets as the chat server lists them are kept and then
 * found by id when a chatlet message names one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ChatletServiceTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    private final MockWebServer server = chat.server;

    @Before
    public void setUp() {
        // The user is logged in through the rule before the chat server info is replaced.
        chat.logInMe(null);
        ChatServerInfo chatServer = new ChatServerInfo();
        // The API base is the mock server's /chat URL, which also prefixes relative icon paths.
        chatServer.setChatServerApi(server.url("/chat").toString());
        ChatServerService.getInstance().setCurrentChatServerInfo(chatServer);
    }

    @Test
    public void theListedChatletsAreFoundByTheirId() throws Exception {
        // One chatlet, with id 42 and a relative icon path.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"userChatletListData\":[{\"id\":42,"
                + "\"name\":\"Vote\",\"url\":\"https://kits.test/vote\",\"token\":\"k\",\"icon\":\"/icons/vote.png\"}]}}"));
        AtomicReference<String> loaded = new AtomicReference<>();
        // Success records "loaded" and failure records "failed <code>", so a failed load shows its
        // code in the assert.
        ChatletService.getInstance().loadSimpleChatletList(list -> loaded.set("loaded"), (code, msg) -> loaded.set("failed " + code));
        assertEquals("loaded", await(loaded));
        // The lookup takes the id as the string "42".
        SimpleChatletViewBean vote = ChatletService.getInstance().getSimpleChatletBeanById("42");
        assertEquals("Vote", vote.getChatkitDisplayName());
        assertEquals("https://kits.test/vote", vote.getOnclickUrl());
        assertEquals(server.url("/chat").toString() + "/icons/vote.png", vote.getIconUrl());
        // This is the one request the load made.
        String sent = server.takeRequest().getPath();
        assertTrue(sent, sent.startsWith("/chat/business/user/chatlet/list2"));
    }
}
