/*
 * Robolectric tests that walk the app from its start screen through the "more enterprises" search,
 * against LoginRule's mock server, which answers the recommendation query with two domains. Each
 * test points the chat server's main host at that server, accepts the user protocol and runs the
 * initializer before launching, then polls the list's child count while the main looper runs. The
 * second test also stores an earlier acme login in the domain history and opens the history dialog
 * on the chosen domain's login screen.
 */
package zenmeto.cn.xiaohui.main;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.system.AppInitializer;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.UpdateService;
import zenmeto.com.xhdatabaselib.entity.im.DomainHistoryInfo;

/**
 * Finding an enterprise from the login screen's "more enterprises" link: the recommended domains
 * are listed (as logo tiles), a keyword narrows the searchable ones to the matches, and choosing
 * one opens the login screen for that domain.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseSearchTest {
    @Rule
    public final LoginRule login = new LoginRule();
    /**
     * Read when the test object is built, before a test body changes the static, so restoreHost
     * can put it back; the tests share one JVM, and the next one would otherwise call a server
     * already shut down.
     */
    private final String host = ChatServerService.SERVICE_MAIN_HOST;

    @After
    public void restoreHost() {
        ChatServerService.SERVICE_MAIN_HOST = host;
    }

    @Test
    public void searchNarrowsTheDomainsAndOpensTheChosenOne() throws Exception {
        // The recommendation query goes to this host, so pointing it at the server's root lets
        // login.answer serve the two domains below.
        ChatServerService.SERVICE_MAIN_HOST = login.server.url("/").toString();
        login.answer("/wisdom/api/chameleonChatserver/queryForRecommend", "{\"resCode\":0,\"response\":["
                + "{\"company_name\":\"Acme\",\"domain\":\"acme\",\"chatserver_id\":7},"
                + "{\"company_name\":\"Beta\",\"domain\":\"beta\",\"chatserver_id\":8}]}");
        // The user protocol accepted before (its five-second consent is LoginTest's).
        UpdateService.getInstance().confirmUserProtocol();
        AppInitializer.init();
        AppScreen app = AppScreen.launch();
        app.tap("立即体验");
        app.waitFor(LoginActivity.class);
        app.tap("更多企业");
        SortDomainsActivity search = (SortDomainsActivity) app.waitFor(SortDomainsActivity.class);
        RecyclerView domains = search.findViewById(R.id.rvRecommendList);
        // Both recommended domains must be bound as rows before the total text is checked.
        app.waitUntil(() -> domains.getChildCount() == 2);
        assertTrue(app.text(), app.text().contains("共有: 2 家"));

        EditText keyword = search.findViewById(R.id.etKeyword);
        keyword.setText("be");
        // The search runs on the Enter key; "be" matches beta but not acme, so one row is
        // expected.
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        app.waitUntil(() -> domains.getChildCount() == 1);
        assertTrue(app.text(), app.text().contains("有关“be”的企业共有: 1 家"));

        domains.getChildAt(0).performClick();
        // Runs the work the click posted, so waitFor can see the activity it starts.
        app.settle();
        app.waitFor(SpecificDomainLoginActivity.class);
        // The new screen's texts name beta, which shows the tapped row and not acme was opened.
        assertTrue(app.text(), AppScreen.texts(app.top().getWindow().getDecorView()).contains("beta"));
    }

    @Test
    public void theDomainsIconListsTheDomainsLoggedInBefore() throws Exception {
        ChatServerService.SERVICE_MAIN_HOST = login.server.url("/").toString();
        login.answer("/wisdom/api/chameleonChatserver/queryForRecommend", "{\"resCode\":0,\"response\":["
                + "{\"company_name\":\"Acme\",\"domain\":\"acme\",\"chatserver_id\":7},"
                + "{\"company_name\":\"Beta\",\"domain\":\"beta\",\"chatserver_id\":8}]}");
        UpdateService.getInstance().confirmUserProtocol();
        AppInitializer.init();
        // A login to acme made before, kept in the domain history.
        IMChatDataDao.getInstance().getDaoSession().getDomainHistoryInfoDao()
                .save(new DomainHistoryInfo("acme", "13800000000", System.currentTimeMillis()));
        AppScreen app = AppScreen.launch();
        app.tap("立即体验");
        app.waitFor(LoginActivity.class);
        app.tap("更多企业");
        SortDomainsActivity search = (SortDomainsActivity) app.waitFor(SortDomainsActivity.class);
        RecyclerView domains = search.findViewById(R.id.rvRecommendList);
        app.waitUntil(() -> domains.getChildCount() == 2);
        EditText keyword = search.findViewById(R.id.etKeyword);
        keyword.setText("be");
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        app.waitUntil(() -> domains.getChildCount() == 1);
        domains.getChildAt(0).performClick();
        app.settle();
        SpecificDomainLoginActivity beta = (SpecificDomainLoginActivity) app.waitFor(SpecificDomainLoginActivity.class);

        // The domains icon opens the list of the domains logged into before.
        app.waitUntil(() -> {
            // The click is repeated on each poll until a dialog shows, so a tap that comes before
            // the screen handles it is not lost.
            beta.findViewById(R.id.iv_domains).performClick();
            app.settle();
            return app.dialog() != null;
        });
        // The history dialog's cancel label in the screen's text shows that it opened.
        assertTrue(app.text(), app.text().contains("取消"));
    }
}
