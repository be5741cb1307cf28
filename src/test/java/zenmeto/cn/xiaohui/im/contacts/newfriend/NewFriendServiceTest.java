/*
 * Runs NewFriendService and NewFriendAuditService against a mock chat server under /chat with a
 * fixed user token. Queued answers are served in order, and each listener writes into an
 * AtomicReference that the test awaits. One test checks which fetched invitations are kept and the
 * request path with its token. The other checks that a refused accept reaches the fail listener
 * with the server's code and message.
 */
package zenmeto.cn.xiaohui.im.contacts.newfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule.await;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * Friend requests against the chat server the app is configured with: the pending invitations are
 * fetched and filtered, and a refused decision reaches the fail listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NewFriendServiceTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    private final MockWebServer server = chat.server;

    @Before
    public void setUp() throws Exception {
        // The token that requests carry; the fetch path shows it as token=t1.
        UserService.getInstance().setCurrentUserToken("t1");
    }

    @Test
    public void pendingInvitationsAreFetchedAndOnlyThoseToAnswerKept() throws Exception {
        // Two invitations, with status 3 and status 7; only the status 3 one is expected back.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":["
                + "{\"id\":\"1\",\"name\":\"amy\",\"nick_name\":\"Amy\",\"jg_im_uname\":\"u1\",\"status\":3},"
                + "{\"id\":\"2\",\"name\":\"bob\",\"nick_name\":\"Bob\",\"jg_im_uname\":\"u2\",\"status\":7}]}"));
        AtomicReference<List<NewFriend>> result = new AtomicReference<>();

        // The fail listener does nothing, so a failed fetch leaves the result unset.
        NewFriendService.getInstance().getUnHandledNewFriends(result::set, (code, msg) -> { });

        List<NewFriend> pending = await(result);
        assertNotNull(pending);
        // Bob, with status 7, is filtered out.
        assertEquals(1, pending.size());
        assertEquals("Amy", pending.get(0).getNickName());
        assertEquals("u1", pending.get(0).getJgImUname());
        RecordedRequest request = server.takeRequest();
        // The token is the only query parameter.
        assertEquals("/chat/business/user/friend/getlatest?token=t1", request.getPath());
    }

    @Test
    public void aRefusedAcceptReachesTheFailListenerWithTheServersCode() throws Exception {
        // A non-zero code, so the accept counts as refused.
        server.enqueue(new MockResponse().setBody("{\"code\":5,\"message\":\"gone\"}"));
        AtomicReference<String> failed = new AtomicReference<>();
        // Success would write "accepted"; failure writes the code and the message, here "5 gone".
        NewFriendAuditService.getInstance().accept("43", () -> failed.set("accepted"), (code, msg) -> failed.set(code + " " + msg));
        assertEquals("5 gone", await(failed));
    }
}
