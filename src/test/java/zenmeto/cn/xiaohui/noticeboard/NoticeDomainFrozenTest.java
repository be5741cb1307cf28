/*
 * Checks that a 117 answer to the user-info request, given while the settings screen is open, has
 * two effects. It starts an activity whose intent carries the logged-in chat server's id, and it
 * shows the frozen-company toast. Opening that intent then shows the notice naming the test
 * company. LoginRule supplies the login, the canned answer and the waits, and Routes.restart hands
 * ARouter this test's app before ScreenServer routes anything.
 */
package zenmeto.cn.xiaohui.noticeboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.route.Routes;
import zenmeto.cn.xiaohui.user.ScreenServer;
import zenmeto.cn.xiaohui.user.UserApiService;

/**
 * A chat-server answer saying the logged-in user's company is frozen (117) shows a toast over the
 * screen in use and opens the notice that says so, for that company.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeDomainFrozenTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void aFrozenCompanyAnswerOpensItsNotice() throws Exception {
        login.logIn();
        Routes.restart(RuntimeEnvironment.getApplication());
        ScreenServer.open(ScreenServer.route("/me/setting"));
        // The canned 117 answer is set before loadUserInfo so the request meets it; both callbacks
        // are empty, so the start and the toast do not come from the test.
        login.answer("/chat/business/user/get", "{\"code\":117,\"message\":\"frozen\"}");
        UserApiService.getInstance().loadUserInfo(() -> {
        }, (code, msg) -> {
        });
        // The start is checked only once it is queued, so the test peeks until one exists before
        // taking it.
        LoginRule.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(String.valueOf(LoginRule.CHAT_SERVER_ID), next.getStringExtra("chatServerId"));
        LoginRule.await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(AppScreen.texts(ShadowToast.getLatestToast().getView()).contains("该企业已被冻结，暂时无法使用，请联系企业管理员"));
        // Under Robolectric a started intent is only recorded; opening it here is what puts the
        // notice on screen so its text can be read.
        Activity notice = ScreenServer.open(next);
        assertTrue(AppScreen.texts(notice.getWindow().getDecorView()).contains(LoginRule.COMPANY + "已被冻结，暂时无法使用，请联系企业管理员"));
    }
}
