package zenmeto.cn.xiaohui.im.groupchat;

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
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The group's join applications, fetched from the chat server the app is configured with for the
 * admin (sending one: GroupQrCodeJoinTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class InGroupApplyServiceTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    private final MockWebServer server = chat.server;

    @Before
    public void setUp() throws Exception {
        UserService.getInstance().setCurrentUserToken("t1");
    }

    @Test
    public void theGroupsApplicationsAreReadFromTheAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[{\"apply_id\":\"7\",\"name\":\"Amy\","
                + "\"apply_reason\":\"let me in\",\"im_user_name\":\"u1\",\"apply_time\":1700000000,\"avatar\":\"a.png\"}]}"));
        AtomicReference<List<InGroupApplyBean>> result = new AtomicReference<>();
        InGroupApplyService.getInstance().getGroupApplyList("room1", result::set, (code, msg) -> { });
        List<InGroupApplyBean> list = await(result);
        assertNotNull(list);
        assertEquals(1, list.size());
        assertEquals("7", list.get(0).getId());
        assertEquals("let me in", list.get(0).getApplyReason());
        assertEquals("u1", list.get(0).getImUserName());
        assertEquals(1700000000L, list.get(0).getApplyTime());
        assertTrue(server.takeRequest().getPath().startsWith("/chat/business/user/chat/room/applyList"));
    }
}
