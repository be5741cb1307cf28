package zenmeto.cn.xiaohui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zenmeto.com.xhbizlib.route.RouteProxy;

import zenmeto.cn.xiaohui.user.UserService;

/**
 * The logged-in session: a started app with a stored login opens the main screen; logging out as
 * the settings screen does (its logout route, confirmed) tells the chat server, forgets the token
 * and returns to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void storedLoginOpensMainAndLogoutReturnsToLogin() throws Exception {
        login.logIn();
        AppScreen app = AppScreen.launch();
        app.tap("立即体验");
        MainActivity main = (MainActivity) app.waitFor(MainActivity.class);

        RouteProxy.navigate("xiaohui://schemas.zenmeto.cn/command/logout", main);
        app.settle();
        app.tap("是");

        assertEquals(LoginActivity.class, app.waitFor(LoginActivity.class).getClass());
        assertTrue(TextUtils.isEmpty(UserService.getInstance().getCurrentUserToken()));
        LoginRule.await(() -> login.requested.contains("/chat/business/user/logout"));
        assertTrue(login.requested.toString(), login.requested.contains("/chat/business/user/logout"));
    }
}
