package zenmeto.cn.xiaohui.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import zenmeto.cn.xiaohui.main.LoginRule;

/**
 * Looking an enterprise up (as the login screens do): the portal's chat-server record, then the
 * record with the apis that the route service (SmartCloudBossRouteService.ROUTE_HOST, pointed at the
 * local server) names for the company merged in; the route is kept, so the next lookup doesn't ask
 * for it again.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteServiceTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void theRouteServicesApisAreMergedIntoTheEnterprise() throws Exception {
        login.answer("/route/chatserver/component/", "{\"code\":0,\"result\":{\"mail_api\":\"https://mail.acme.example/\",\"cobot_url\":\"https://cobot.acme.example/\"}}");
        List<ChatServerInfo> found = new CopyOnWriteArrayList<>();
        login.logIn(); // its lookup asks the route service
        ChatServerService.getInstance().getChatServerInfo(LoginRule.DOMAIN, found::add, (code, msg) -> { });
        LoginRule.await(() -> found.size() == 2);
        assertEquals(2, found.size());
        ChatServerInfo merged = found.get(1);
        assertEquals("https://mail.acme.example/", merged.getMailApi());
        assertEquals("https://cobot.acme.example/", merged.getCobotUrl());
        assertEquals(login.chatServerApi(), merged.getChatServerApi());
        assertTrue(login.request("/route/chatserver/component/").getRequestUrl().toString().contains("companyName=" + LoginRule.DOMAIN));
        // The second lookup takes the kept route (and asks how long to keep it) instead of the route service.
        assertEquals(1, login.requested.stream().filter("/route/chatserver/component/"::equals).count());
        assertTrue(login.requested.toString(), login.requested.contains("/route/config/getConfig"));
    }

    @Test
    public void aFailedRouteStepWithTheRecordClearedKeepsTheLookupsRecord() throws Exception {
        // The route service fails after another lookup, started meanwhile, cleared the shared
        // record, as each lookup does first (its portal step not answered yet).
        login.answer("/route/chatserver/component/", form -> {
            SmartCloudBossRouteService.Companion.setCurrentChatServerKey(null);
            return null;
        });
        UpdateService.getInstance().confirmUserProtocol();
        AppInitializer.init();
        List<ChatServerInfo> found = new CopyOnWriteArrayList<>();
        ChatServerService.getInstance().getChatServerInfo(LoginRule.DOMAIN, found::add, (code, msg) -> { });
        login.request("/route/chatserver/component/");
        long end = System.currentTimeMillis() + 2000;
        LoginRule.await(() -> System.currentTimeMillis() > end);
        assertEquals(1, found.size());
    }
}
