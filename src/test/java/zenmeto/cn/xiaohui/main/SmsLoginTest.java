package zenmeto.cn.xiaohui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zenmeto.cn.xiaohui.user.UserService;

/**
 * Logging in on the login screen with phone and SMS code: the portal sends the code, the code
 * screen takes it, the portal names the one enterprise and its chat server logs the user in, and
 * the app opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void smsCodeLoginOpensMain() throws Exception {
        AppScreen app = AppScreen.launch();
        app.tap("同意");
        app.tap("立即体验");
        LoginActivity screen = (LoginActivity) app.waitFor(LoginActivity.class);

        screen.etMobile.setText(LoginRule.ACCOUNT);
        screen.mCheckBox.setChecked(true);
        screen.submitBtn.performClick();

        AppScreen code = AppScreen.launch(app.started(NewLoginVerifyCodeActivity.class));
        assertTrue(code.text(), code.text().contains("验证码已发送至"));
        ((NewLoginVerifyCodeActivity) code.top()).etVerifyCode.setText(LoginRule.SMS_CODE);

        assertNotNull(login.requested.toString(), code.started(MainActivity.class));
        assertEquals(LoginRule.TOKEN, UserService.getInstance().getCurrentUserToken());
        assertEquals(LoginRule.CHAT_SERVER_ID + "_" + LoginRule.IM_USER, UserService.getInstance().getCurrentUserId());
        assertTrue(login.requested.toString(), login.requested.contains("/hottub/chatserver/user/uso/login"));
    }
}
