/*
 * Calls the to-do service's list method directly against a ChatServerRule whose MockWebServer
 * answers under the chat path. Whatever reaches the success or fail listener is stored in an
 * AtomicReference, and the rule's await waits on it because the listeners run asynchronously. Each
 * test queues exactly one response, so the first request made receives it. The first test then
 * takes that recorded request to check its path and parameters.
 */
package zenmeto.cn.xiaohui.upcoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule.await;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The to-do list against the chat server the app is configured with: a page of to-dos is fetched,
 * split into open and done ones, with their tags and reminder; a refused request reaches the fail
 * listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UpcomingServiceTest {

    /**
     * The rule serves the app's chat-server calls under the /chat/ prefix, which the path
     * assertion below relies on.
     */
    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat/");
    /**
     * Field initialisers run in order, so the rule already exists when its server is read here.
     */
    private final MockWebServer server = chat.server;

    @Before
    public void setUp() throws Exception {
        // The token is set before each test so the list request carries token=t1.
        UserService.getInstance().setCurrentUserToken("t1");
    }

    @Test
    public void aPageOfToDosIsSplitIntoOpenAndDone() throws Exception {
        // u1 (status 1, with alarm, chat server id and one tag) should be sorted as open, and u2
        // (status 2) as done. has_next true should reach the listener.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"has_next\":true,\"data\":["
                + "{\"id\":\"u1\",\"type\":1,\"status\":1,\"content\":\"call Amy\",\"alarm\":1700000000000,"
                + "\"chatserver_id\":\"12\",\"tags\":[{\"id\":\"7\",\"name\":\"work\"}]},"
                + "{\"id\":\"u2\",\"type\":1,\"status\":2,\"content\":\"sent report\"}]}"));
        AtomicReference<List<List<UpcomingBean>>> result = new AtomicReference<>();
        AtomicReference<Boolean> hasNext = new AtomicReference<>();

        // The arguments are page 1, page size 20 and tag name work, followed by null. The success
        // listener receives the open list, the done list and the has-next flag, which are bundled
        // here in that order.
        UpcomingService.getInstance().getConditionUpcomingList(1, 20, "work", null, (open, done, next) -> {
            hasNext.set(next);
            List<List<UpcomingBean>> both = new ArrayList<>();
            both.add(open);
            both.add(done);
            result.set(both);
        }, (code, msg) -> { });

        // Blocks until the success listener has stored its lists. The assertNotNull guards against
        // await returning with nothing stored.
        List<List<UpcomingBean>> lists = await(result);
        assertNotNull(lists);
        assertEquals(1, lists.get(0).size());
        UpcomingBean open = lists.get(0).get(0);
        assertEquals("u1", open.getUpcomingId());
        assertEquals("call Amy", open.getContent());
        assertEquals(1700000000000L, open.getAlarmTime());
        assertEquals("12", open.getChatServerId());
        assertEquals("work", open.getTabs().get(0).getName());
        assertEquals(1, lists.get(1).size());
        assertEquals("u2", lists.get(1).get(0).getUpcomingId());
        assertTrue(hasNext.get());
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/chat/business/user/backlog/list"));
        // Path and body are joined so each parameter is found whether it was sent in the query or
        // the form.
        String sent = request.getPath() + request.getBody().readUtf8();
        assertTrue(sent, sent.contains("token=t1") && sent.contains("tag_names=work") && sent.contains("page_size=20"));
    }

    @Test
    public void aRefusedListReachesTheFailListenerWithTheServersCode() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":5,\"message\":\"expired\"}"));
        AtomicReference<Integer> failed = new AtomicReference<>();
        // The flag starts false so it stays false unless the success listener ever runs.
        AtomicReference<Boolean> succeeded = new AtomicReference<>(false);

        UpcomingService.getInstance().getConditionUpcomingList(1, 20, null, null,
                (open, done, next) -> succeeded.set(true), (code, msg) -> failed.set(code));

        // Any server code other than 0 should reach the fail listener unchanged. Here that is 5.
        assertEquals(Integer.valueOf(5), await(failed));
        assertFalse(succeeded.get());
    }
}
