/*
 * Logs in with a home template that has a notice entry and points NoticeService's static host at
 * the LoginRule's mock server. It then waits until the notice text appears in MainActivity's
 * views. The notice request must list the associated companies' chat server ids. The host is
 * restored in finally so later tests see its original value.
 */
package zenmeto.cn.xiaohui.im.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.main.MainActivity;

/**
 * The company notices on the home tab, as an enterprise's template with a notice entry lays it out:
 * the notices of the user's associated companies, asked from the notice host by their ids, show.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyNoticeTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void homeShowsTheAssociatedCompaniesNotices() throws Exception {
        // Chat server ids 7 and 9 are what the notice request must join as "7,9".
        login.answer("/chat/business/user/relate/list", "{\"code\":0,\"list\":[{\"jg_im_uname\":\"ann\",\"chatserver_id\":7,\"company_name\":\"Acme\"},"
                + "{\"jg_im_uname\":\"ann2\",\"chatserver_id\":9,\"company_name\":\"Beta\"}]}");
        login.answer("/enterprisecircle/notice/list", "{\"code\":0,\"data\":[{\"company_name\":\"Acme\",\"content\":\"周五例会\",\"company_id\":7,\"create_time\":1700000000}]}");
        // The middle_area_info entry of type 6 named 公告 is the notice entry that makes the home
        // tab show notices.
        login.template = new JSONObject("{\"template_id\":3,\"skin_version\":\"1\",\"title\":\"Acme\",\"middle_area_info\":[{\"type\":6,\"name\":\"公告\"}]}");
        String host = NoticeService.NOTICE_HOST;
        // NOTICE_HOST is a mutable static, so it is swapped for the mock server's root before
        // login and before MainActivity is built.
        NoticeService.NOTICE_HOST = login.server.url("/").toString();
        try {
            login.logIn();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            LoginRule.awaitMain(main, () -> AppScreen.texts(main.getWindow().getDecorView()).contains("周五例会"));
            List<String> shown = AppScreen.texts(main.getWindow().getDecorView());
            assertTrue(shown.toString(), shown.contains("周五例会"));
            assertEquals("7,9", login.request("/enterprisecircle/notice/list").getRequestUrl().queryParameter("company_ids"));
        } finally {
            NoticeService.NOTICE_HOST = host;
        }
    }
}
