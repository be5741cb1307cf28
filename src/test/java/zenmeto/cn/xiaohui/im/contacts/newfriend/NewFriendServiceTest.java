package zenmeto.cn.xiaohui.im.contacts.newfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import zenmeto.cn.xiaohui.im.contacts.search.SearchFriendService;
import zenmeto.cn.xiaohui.im.contacts.search.UserInfo;
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * Friend requests against the chat server the app is configured with: a user is searched and
 * invited, the pending invitations are fetched and filtered, and a decision is sent back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NewFriendServiceTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    private final MockWebServer server = chat.server;

    @Before
    public void setUp() throws Exception {
        UserService.getInstance().setCurrentUserToken("t1");
    }

    @Test
    public void pendingInvitationsAreFetchedAndOnlyThoseToAnswerKept() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":["
                + "{\"id\":\"1\",\"name\":\"amy\",\"nick_name\":\"Amy\",\"jg_im_uname\":\"u1\",\"status\":3},"
                + "{\"id\":\"2\",\"name\":\"bob\",\"nick_name\":\"Bob\",\"jg_im_uname\":\"u2\",\"status\":7}]}"));
        AtomicReference<List<NewFriend>> result = new AtomicReference<>();

        NewFriendService.getInstance().getUnHandledNewFriends(result::set, (code, msg) -> { });

        List<NewFriend> pending = await(result);
        assertNotNull(pending);
        assertEquals(1, pending.size());
        assertEquals("Amy", pending.get(0).getNickName());
        assertEquals("u1", pending.get(0).getJgImUname());
        RecordedRequest request = server.takeRequest();
        assertEquals("/chat/business/user/friend/getlatest?token=t1", request.getPath());
    }

    @Test
    public void acceptingSendsTheFriendToTheServer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\"}"));
        AtomicReference<Boolean> accepted = new AtomicReference<>();
        NewFriendAuditService.getInstance().accept("42", () -> accepted.set(true), (code, msg) -> accepted.set(false));
        assertEquals(Boolean.TRUE, await(accepted));
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath().startsWith("/chat/business/user/friend/accept"));
        String sent = request.getPath() + request.getBody().readUtf8();
        assertTrue(sent, sent.contains("friend_id=42") && sent.contains("token=t1"));
    }

    @Test
    public void aRefusedAcceptReachesTheFailListenerWithTheServersCode() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":5,\"message\":\"gone\"}"));
        AtomicReference<String> failed = new AtomicReference<>();
        NewFriendAuditService.getInstance().accept("43", () -> failed.set("accepted"), (code, msg) -> failed.set(code + " " + msg));
        assertEquals("5 gone", await(failed));
    }

    @Test
    public void aSearchedUserIsInvitedWithTheIntroduction() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[{\"name\":\"amy\",\"nick_name\":\"Amy\","
                + "\"avatar\":\"a.png\",\"jg_im_uname\":\"u1\",\"status\":7}]}"));
        AtomicReference<List<UserInfo>> found = new AtomicReference<>();
        SearchFriendService.getInstance().getSearchList("amy", found::set, (code, msg) -> { });
        List<UserInfo> users = await(found);
        assertNotNull(users);
        assertEquals("Amy", users.get(0).getNickName());
        assertEquals(7, users.get(0).getStatus());
        RecordedRequest searchRequest = server.takeRequest();
        String search = searchRequest.getPath() + searchRequest.getBody().readUtf8();
        assertTrue(search, search.startsWith("/chat/business/user/friend/search") && search.contains("account=amy"));

        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        AtomicReference<Boolean> invited = new AtomicReference<>();
        SearchFriendService.getInstance().addFriend(users.get(0).getName(), "I am Bob", () -> invited.set(true), (code, msg) -> invited.set(false));
        assertEquals(Boolean.TRUE, await(invited));
        RecordedRequest invite = server.takeRequest();
        String sent = invite.getPath() + invite.getBody().readUtf8();
        assertTrue(sent, sent.startsWith("/chat/business/user/friend/invite") && sent.contains("name=amy")
                && sent.contains("remark=I+am+Bob"));
    }
}
