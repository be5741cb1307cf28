/*
 * Tests EnterpriseContactService.listOrganization against the rule's mock server. setUp stores the
 * current user as "me" with token t1 and marks the chat server as an enterprise one. The first
 * test feeds a company tree and checks the parsed BranchOrganization. The second clears the
 * enterprise flag and expects an error code with no request sent.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact;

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

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The enterprise directory: the company's departments and colleagues as the chat server lists
 * them, built into the tree the directory screens show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class EnterpriseContactServiceTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    private final MockWebServer server = chat.server;

    @Before
    public void setUp() {
        UserService users = UserService.getInstance();
        users.setCurrentUserToken("t1");
        users.setCurrentUserId("u9");
        // The IM user name "me" is what makes the second Sales member unselectable in the tree
        // test.
        users.getCurrentUserDao().save(UserService.USER_IM_USER, "me");
        // The enterprise flag decides whether listOrganization contacts the server at all; the
        // second test overrides it with "false".
        users.getCurrentUserDao().save(UserService.CHAT_SERVER_ENTERPRISE, "true");
    }

    @Test
    public void theDepartmentsBecomeATreeWithTheUserUnselectable() throws Exception {
        // Co holds Sales, which holds Amy (amy) and Me (me); the full path joins names with " > ",
        // and each user takes its department's name as branch.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"name\":\"Co\",\"isBranch\":true,\"children\":["
                + "{\"name\":\"Sales\",\"isBranch\":true,\"num\":2,\"children\":["
                + "{\"name\":\"Amy\",\"isBranch\":false,\"im_user_name\":\"amy\",\"position\":\"lead\"},"
                + "{\"name\":\"Me\",\"isBranch\":false,\"im_user_name\":\"me\"}]}]}}"));
        AtomicReference<BranchOrganization> result = new AtomicReference<>();
        EnterpriseContactService.getInstance().listOrganization((root, json) -> result.set(root), (code, msg) -> { });
        BranchOrganization root = await(result);
        assertNotNull(root);
        BranchOrganization sales = root.getChildren().get(0);
        assertEquals("Co > Sales", sales.getFullpath());
        BranchUser amy = (BranchUser) sales.getChildren().get(0);
        assertEquals("amy", amy.getImUserName());
        assertEquals("Sales", amy.getBranch());
        assertEquals("lead", amy.getPosition());
        // Amy is another user and stays selectable, while the current user's own entry is flagged
        // unselectable and counted once at the root.
        assertFalse(amy.isNotAbleCheck());
        assertTrue(((BranchUser) sales.getChildren().get(1)).isNotAbleCheck());
        assertEquals(1, root.getNotAbleCheckNum());
        // The request is read last; the listing calls branch/list with only the token in its
        // query.
        assertEquals("/chat/business/user/branch/list?token=t1", server.takeRequest().getPath());
    }

    @Test
    public void aPublicServerUserHasNoDirectoryAndAsksNothing() throws Exception {
        UserService.getInstance().getCurrentUserDao().save(UserService.CHAT_SERVER_ENTERPRISE, "false");
        AtomicReference<String> result = new AtomicReference<>();
        EnterpriseContactService.getInstance().listOrganization((root, json) -> result.set("listed"),
                (code, msg) -> result.set(String.valueOf(code)));
        // The error arrives with code -2, and the request count of 0 shows that the enterprise
        // check comes before any network call.
        assertEquals("-2", await(result));
        assertEquals(0, server.getRequestCount());
    }
}
