package zenmeto.cn.xiaohui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumSet;
import java.util.List;

import zenmeto.cn.xiaohui.system.SmartCloudBossRouteService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.widget.UserNoticeAlertsDialog;

/**
 * A first start (XiaohuiApp, then the launcher LoadingActivity) asks for the user-protocol consent,
 * with its title, text and refusal; agreeing runs the first-run intro, whose last page leads to the
 * login screen. Logging in there with account and password: the portal's key encrypts the
 * password, the portal names the one enterprise, its chat server logs the user in, and the app
 * opens the main screen with its bottom tabs, the default ones as the workbench server gives none.
 * The enterprise's lookup calls back twice (the chat server, then its route data), and the screen
 * logs in on each: the main screen opens once all the same, as it is single-top.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void passwordLoginOpensMainWithDefaultTabs() throws Exception {
        // The chat server's route data, kept from an earlier login: the lookup calls back again at once.
        SmartCloudBossRouteService.Companion.getLocalDataSave().put(SmartCloudBossRouteService.Companion.getRouteBossDataKey() + login.chatServerApi() + LoginRule.CHAT_SERVER_ID, "{}");
        AppScreen app = AppScreen.launch();
        // A first start asks for the user-protocol consent, then runs the first-run intro.
        assertTrue(app.dialog() instanceof UserNoticeAlertsDialog);
        assertTrue(app.text(), app.text().contains("用户协议和隐私声明") && app.text().contains("不同意并退出"));
        app.tap("同意");
        assertEquals(FirstRunAdsActivity.class, app.top().getClass());
        app.tap("立即体验");
        LoginActivity screen = (LoginActivity) app.waitFor(LoginActivity.class);

        app.tap("密码登录");
        screen.etMobile.setText(LoginRule.ACCOUNT);
        screen.etPwd.setText(LoginRule.PASSWORD);
        screen.mCheckBox.setChecked(true);
        screen.submitBtn.performClick();

        MainActivity main = (MainActivity) app.waitFor(MainActivity.class);
        LoginRule.awaitMain(main, () -> AppScreen.texts(main.getWindow().getDecorView()).contains("云块"));
        List<String> texts = AppScreen.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("首页", "云块", "赞品", "我的")));
        // The first day's keep-alive tip, shown as the main screen resumed, stays over the loaded tabs.
        assertTrue(app.text(), app.text().contains("去设置"));
        long mains = EnumSet.range(Stage.PRE_ON_CREATE, Stage.STOPPED).stream()
                .flatMap(stage -> ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage).stream())
                .filter(MainActivity.class::isInstance).count();
        assertEquals(1, mains);
        assertEquals(LoginRule.TOKEN, UserService.getInstance().getCurrentUserToken());
        assertEquals(LoginRule.CHAT_SERVER_ID + "_" + LoginRule.IM_USER, UserService.getInstance().getCurrentUserId());
    }
}
