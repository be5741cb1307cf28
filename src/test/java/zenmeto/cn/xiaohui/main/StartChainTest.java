package zenmeto.cn.xiaohui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zenmeto.cn.xiaohui.system.UpdateService;
import zenmeto.cn.xiaohui.widget.UserNoticeAlertsDialog;

/**
 * The start as Android runs it (XiaohuiApp, then the launcher LoadingActivity): a first start asks
 * for the user-protocol consent, with its title, text and refusal; agreeing runs the first-run
 * intro, and its last page leads to the login screen, as no one is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    /**
     * The consent is kept in KeyValueDao's static cache, which outlives this test: taken back, so
     * that the apps of later tests start as a first start does (AppInitializer.init once more would
     * register its EventBus subscribers twice).
     */
    @After
    public void takeBackConsent() {
        UpdateService.getInstance().disagreeUserProtocol();
    }

    @Test
    public void consentThenIntroReachLogin() throws Exception {
        AppScreen app = AppScreen.launch();
        assertTrue(app.dialog() instanceof UserNoticeAlertsDialog);
        assertTrue(app.text(), app.text().contains("用户协议和隐私声明") && app.text().contains("不同意并退出"));

        app.tap("同意");
        assertEquals(FirstRunAdsActivity.class, app.top().getClass());

        app.tap("立即体验");
        assertEquals(LoginActivity.class, app.top().getClass());
    }
}
