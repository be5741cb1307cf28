/*
 * Checks both ways AssociateAccountService lists accounts. The network overload fetches the chat
 * server's list and reports every entry. The stored overload, called with two false flags, then
 * reports from storage without the current account. The stored read has already delivered its
 * result when the call returns, so it is checked without any wait.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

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
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The associated accounts of the user (one per company) as the chat server lists them: stored, and
 * read back without the current account for the account switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class AssociateAccountServiceTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    /**
     * The mock server behind the rule's "/chat" path; responses enqueued on it answer the
     * service's requests.
     */
    private final MockWebServer server = chat.server;

    @Before
    public void setUp() {
        // With null passed, the service's requests are answered from the responses this test
        // enqueues.
        chat.logInMe(null);
    }

    @Test
    public void theListedAccountsAreStoredAndTheOthersReadBack() throws Exception {
        // The "me" entry is the account the stored read leaves out as the current one; "me2"
        // carries unread_count 3.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"list\":["
                + "{\"jg_im_uname\":\"me\",\"nick_name\":\"Me\",\"chatserver_id\":1,\"company_name\":\"Acme\"},"
                + "{\"jg_im_uname\":\"me2\",\"nick_name\":\"Me at Beta\",\"chatserver_id\":2,\"company_name\":\"Beta\",\"unread_count\":3}]}"));
        User me = UserService.getInstance().getCurrentUser();
        AtomicReference<List<AssociatedUserPo>> fromNet = new AtomicReference<>();
        AssociateAccountService.getInstance().list(me, (items, groupId) -> fromNet.set(items), (code, msg) -> { });
        // The network list answers asynchronously, so await blocks until the success callback has
        // set the reference.
        assertNotNull(await(fromNet));
        // The network result keeps both entries, the current account included.
        assertEquals(2, fromNet.get().size());
        assertTrue(server.takeRequest().getPath().startsWith("/chat/business/user/relate/list"));

        AtomicReference<List<AssociatedUserPo>> stored = new AtomicReference<>();
        AssociateAccountService.getInstance().list(me, false, false, (items, groupId) -> stored.set(items), (code, msg) -> { });
        // Two entries were stored, and the current account is excluded, which leaves 1.
        assertEquals(1, stored.get().size());
        AssociatedUserPo other = stored.get().get(0);
        assertEquals("me2", other.getImUser());
        assertEquals("Beta", other.getCompanyName());
        // unread_count 3 comes back through getUnReadMsgCount as a long.
        assertEquals(3L, other.getUnReadMsgCount());
    }
}
