/*
 * Checks that the home page's daily recommendation fetch, made after a login, hands its parsed
 * items to the callback, keeps them in the service's cache and sends the expected query. The login
 * rule answers the function-list path with two items, and the request log is then scanned for that
 * path so its parameters can be checked.
 */
package zenmeto.cn.xiaohui.im.everyday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.home.Info;
import zenmeto.cn.xiaohui.main.LoginRule;

/**
 * The daily recommendation of the home page, from the portal (the app's HotTub host): the
 * companies' items for the user, kept for an offline start.
 */
@RunWith(RobolectricTestRunner.class)
public class EveryDayServiceTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void theRecommendationsAreListedAndKept() throws Exception {
        // The second item has only a title and a chat server id, so a count of two shows that an
        // item with no company or link still parses.
        login.answer("/hottub/chatserver/function/list", "{\"code\":0,\"data\":[{\"function_title\":\"Expense app\",\"company_name\":\"Acme\","
                + "\"chatserver_id\":7,\"link_url\":\"https://apps.test/expense\"},{\"function_title\":\"Leave app\",\"chatserver_id\":13}]}");
        login.logIn();
        AtomicReference<Info> result = new AtomicReference<>();
        EveryDayService.getInstance().getEveryDayInfo(result::set);
        // getEveryDayInfo answers asynchronously, so the test polls until the callback has set the
        // reference.
        LoginRule.await(() -> result.get() != null);
        Info info = result.get();
        assertNotNull(info);
        assertEquals(2, info.getEveryDayItems().size());
        assertEquals("Expense app", info.getEveryDayItems().get(0).getFunction_title());
        assertEquals(2, EveryDayService.getInstance().getCacheInfo().getEveryDayItems().size());
        // Requests from the login may come first, so they are skipped until the function-list path
        // comes up. takeRequest without a timeout blocks if nothing is left.
        String sent = login.server.takeRequest().getPath();
        while (!sent.startsWith("/hottub/chatserver/function/list")) {
            sent = login.server.takeRequest().getPath();
        }
        assertTrue(sent, sent.contains("function_type=8") && sent.contains("chatserver_id=" + LoginRule.CHAT_SERVER_ID)
                && sent.contains("im_user_name=" + LoginRule.IM_USER));
    }
}
