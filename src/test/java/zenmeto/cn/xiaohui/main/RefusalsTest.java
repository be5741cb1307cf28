/*
 * Both tests walk the real start flow from AppScreen.launch through consent and the intro, while
 * LoginRule plays the servers. The register refusal is set through answer before launch; the
 * wrong-password case sets no answer at all. Toasts are read from Robolectric's ShadowToast, after
 * a wait, because they appear only once the reply is handled.
 */
package zenmeto.cn.xiaohui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.register.RegisterActivity;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * The servers' refusals on the start screens: each is told to the user in the server's words, and
 * the screen stays for another try (nobody is logged in).
 */
@RunWith(RobolectricTestRunner.class)
public class RefusalsTest {
    @Rule
    public final LoginRule login = new LoginRule();

    /**
     * Asserting after the wait makes a timeout report the toast actually shown; only the latest
     * toast is read, so a later toast hides an earlier one.
     */
    private static void toasted(AppScreen app, String text) throws InterruptedException {
        app.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordIsToldOnTheLoginScreen() throws Exception {
        AppScreen app = AppScreen.launch();
        app.tap("同意");
        app.tap("立即体验");
        LoginActivity screen = (LoginActivity) app.waitFor(LoginActivity.class);
        app.tap("密码登录");
        screen.etMobile.setText(LoginRule.ACCOUNT);
        screen.etPwd.setText("wrong");
        screen.mCheckBox.setChecked(true);
        screen.submitBtn.performClick();

        toasted(app, "账号或密码错误");
        assertTrue(app.top() instanceof LoginActivity);
        // A null token shows that the refused login stored nothing.
        assertNull(UserService.getInstance().getCurrentUserToken());
    }

    @Test
    public void refusedRegisterIsToldAndCanBeSentAgain() throws Exception {
        // SMS sending succeeds so that the register call is reached; register then refuses with
        // code 1 and a message that must reach the user word for word.
        login.answer("/business/sms/send", "{\"code\":0}").answer("/business/user/register", "{\"code\":1,\"message\":\"验证码错误\"}");
        AppScreen app = AppScreen.launch();
        app.tap("同意");
        app.tap("立即体验");
        app.waitFor(LoginActivity.class);
        app.tap("注册账号");
        app.waitFor(RegisterActivity.class);
        ((EditText) app.top().findViewById(R.id.etEnterprises)).setText(LoginRule.DOMAIN);
        ((EditText) app.top().findViewById(R.id.etName)).setText("Bob");
        ((EditText) app.top().findViewById(R.id.etPhone)).setText("13800000002");
        app.tap("获取验证码");
        // The code is sent asynchronously, so the form is only completed once the rule has seen
        // the request.
        app.waitUntil(() -> login.requested.contains("/business/sms/send"));
        ((EditText) app.top().findViewById(R.id.etCode)).setText("000000");
        ((EditText) app.top().findViewById(R.id.etPwd)).setText("new-pass");
        ((CheckBox) app.top().findViewById(R.id.cbRegister)).setChecked(true);
        app.tap("注册账号");

        toasted(app, "验证码错误");
        // The register button is enabled again, so the form can be sent once more.
        assertTrue(app.enabled("注册账号"));
    }
}
