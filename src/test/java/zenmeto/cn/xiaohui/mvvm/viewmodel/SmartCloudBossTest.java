package zenmeto.cn.xiaohui.mvvm.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.user.ScreenServer.open;
import static zenmeto.cn.xiaohui.user.ScreenServer.route;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.FragmentActivity;

import org.robolectric.shadows.ShadowToast;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.helper.AccountAuthHelper;
import zenmeto.cn.xiaohui.im.censor.UnqualifiedDialog;
import zenmeto.cn.xiaohui.im.censor.report.ReportType;
import zenmeto.cn.xiaohui.im.censor.report.SensitiveBody;
import zenmeto.cn.xiaohui.im.censor.report.SensitiveMessageCache;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.route.Routes;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * The cloud boss server's jobs besides the component api (SmartCloudBossViewModel's host, pointed
 * at the local one): the domain whitelist that the main screen fetches at its start decides which
 * links open inside the app, and is kept as long as the server's configuration says; the settings
 * screen's account verification opens the page that the server starts for this user; a message
 * that the censor blocked is reported, from its dialog, to the cloud server (the view model's cloud
 * host, pointed at the local one).
 */
@RunWith(RobolectricTestRunner.class)
public class SmartCloudBossTest {
    @Rule
    public final LoginRule login = new LoginRule();
    private final String host = SmartCloudBossViewModel.BOSS_HOST;

    @Before
    public void logIn() throws Exception {
        login.logIn();
        SmartCloudBossViewModel.BOSS_HOST = login.server.url("/boss/").toString();
    }

    @After
    public void restoreHost() {
        SmartCloudBossViewModel.BOSS_HOST = host;
    }

    @Test
    public void theServersDomainsReplaceTheDefaultWhitelist() throws Exception {
        login.answer("/boss/chatserver/domain/list", "{\"code\":0,\"result\":[{\"id\":1,\"domainType\":\"1\",\"domainAddress\":\"https://intra.acme.example/home\",\"note\":\"\"},"
                + "{\"id\":2,\"domainType\":\"2\",\"domainAddress\":\"other.example\",\"note\":\"\"}]}");
        DomainAccessService service = DomainAccessService.Companion.newInstance();
        assertTrue(service.checkUrlInWhiteList("https://www.pispower.com/a"));

        service.checkDomainAccessList();

        LoginRule.await(() -> service.checkUrlInWhiteList("https://intra.acme.example/page"));
        assertTrue(service.checkUrlInWhiteList("https://intra.acme.example/page"));
        assertFalse(service.checkUrlInWhiteList("https://other.example/"));
        assertFalse(service.checkUrlInWhiteList("https://www.pispower.com/a"));
        assertTrue(login.request("/boss/chatserver/domain/list").getPath().contains("token=" + LoginRule.TOKEN));

        // The next start keeps the list for as long as the boss server's configuration says (0 hours
        // here), so it is fetched again.
        login.answer("/boss/config/getConfig", "{\"code\":0,\"result\":{\"expireTime\":\"0\"}}");
        login.answer("/boss/chatserver/domain/list", "{\"code\":0,\"result\":[{\"id\":3,\"domainType\":\"1\",\"domainAddress\":\"next.example\",\"note\":\"\"}]}");
        service.checkDomainAccessList();
        LoginRule.await(() -> service.checkUrlInWhiteList("https://next.example/"));
        assertTrue(service.checkUrlInWhiteList("https://next.example/"));
        assertTrue(login.requested.toString(), login.requested.contains("/boss/config/getConfig"));
    }

    @Test
    public void accountVerificationOpensTheServersPage() throws Exception {
        login.answer("/boss/chatserver/realname/start", "{\"code\":0,\"result\":{\"data\":\"https://verify.acme.example/start?id=5\"}}");
        AccountAuthHelper.getHelper().setAccountAuthIsOpen(true);
        // The mobile that the user's info from the chat server stores.
        UserService.getInstance().getUserDao(UserService.getInstance().getCurrentUserId()).save("user.mobile", LoginRule.ACCOUNT);
        Routes.restart(RuntimeEnvironment.getApplication());
        Activity settings = open(route("/me/setting"));

        settings.findViewById(R.id.llAccountAuth).performClick();

        Intent[] page = new Intent[1];
        LoginRule.await(() -> (page[0] = shadowOf(settings).peekNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, page[0].getAction());
        assertEquals("https://verify.acme.example/start?id=5", page[0].getDataString());
        HttpUrl asked = login.request("/boss/chatserver/realname/start").getRequestUrl();
        assertEquals(LoginRule.IM_USER, asked.queryParameter("imUserName"));
        assertEquals(LoginRule.ACCOUNT, asked.queryParameter("mobile"));
        assertEquals(String.valueOf(LoginRule.CHAT_SERVER_ID), asked.queryParameter("chatserverId"));
    }

    @Test
    public void aBlockedMessageIsReportedToTheCloudServer() throws Exception {
        String cloud = SmartCloudBossViewModel.CLOUD_HOST;
        SmartCloudBossViewModel.CLOUD_HOST = login.server.url("/cloud/").toString();
        login.answer("/cloud/wisdom/api/sensitive/report", "{\"code\":0}");
        try {
            SensitiveMessageCache.save("m1", new SensitiveBody("m1", 1700000000000L, "xiaohui", "9", "Ann", "违规文字"));
            Routes.restart(RuntimeEnvironment.getApplication());
            AppScreen screen = AppScreen.launch(route("/me/setting"));
            UnqualifiedDialog.show("m1", ((FragmentActivity) screen.top()).getSupportFragmentManager()); // as the chat screen does
            screen.settle();
            screen.tap("上报");
            screen.waitUntil(() -> "敏感词上报成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            SmartCloudBossViewModel.CLOUD_HOST = cloud;
        }
        assertEquals("敏感词上报成功", ShadowToast.getTextOfLatestToast());
        RecordedRequest report = login.request("/cloud/wisdom/api/sensitive/report");
        assertEquals(LoginRule.TOKEN, report.getRequestUrl().queryParameter("token"));
        String body = report.getBody().readUtf8();
        assertTrue(body, body.contains("违规文字") && body.contains("\"dataSource\":" + ReportType.APPEAL));
    }
}
