package zenmeto.cn.xiaohui.im.everyday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule.await;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import zenmeto.cn.xiaohui.home.Info;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The daily recommendation of the home page, from the portal (the app's HotTub host): the
 * companies' items for the user, kept for an offline start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class EveryDayServiceTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    private final MockWebServer server = chat.server;
    private String portal;

    @Before
    public void setUp() {
        UserService users = UserService.getInstance();
        users.setCurrentUserToken("t1");
        users.setCurrentUserId("u9");
        users.getCurrentUserDao().save(UserService.USER_IM_USER, "me");
        users.getCurrentUserDao().save(UserService.USER_CHAT_SERVER_ID_KEY, "12");
        portal = HotTubRestRequest.host;
        HotTubRestRequest.host = server.url("/").toString();
    }

    @After
    public void tearDown() {
        HotTubRestRequest.host = portal;
    }

    @Test
    public void theRecommendationsAreListedAndKept() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[{\"function_title\":\"Expense app\",\"company_name\":\"Acme\","
                + "\"chatserver_id\":12,\"link_url\":\"https://apps.test/expense\"},{\"function_title\":\"Leave app\",\"chatserver_id\":13}]}"));
        AtomicReference<Info> result = new AtomicReference<>();
        EveryDayService.getInstance().getEveryDayInfo(result::set);
        Info info = await(result);
        assertNotNull(info);
        assertEquals(2, info.getEveryDayItems().size());
        assertEquals("Expense app", info.getEveryDayItems().get(0).getFunction_title());
        assertEquals(2, EveryDayService.getInstance().getCacheInfo().getEveryDayItems().size());
        String sent = server.takeRequest().getPath();
        assertTrue(sent, sent.startsWith("/hottub/chatserver/function/list") && sent.contains("function_type=8")
                && sent.contains("chatserver_id=12") && sent.contains("im_user_name=me"));
    }
}
