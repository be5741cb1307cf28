/*
 * One test goes through launch, consent, the intro and the login screen's register link to
 * RegisterActivity. LoginRule answers the SMS and register calls and records every request, and
 * the test reads those bodies back after the main screen opens. The password is checked through
 * login.decrypt, which undoes the encryption the app applied with the enterprise's key.
 */
package zenmeto.cn.xiaohui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.register.RegisterActivity;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * Registering from the login screen's register link: the enterprise's chat server is looked up at
 * the portal, it sends the SMS code, its key encrypts the password for the register call, and the
 * new account is logged in and the main screen opened.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void registerLogsTheNewAccountIn() throws Exception {
        // Code 0 marks the register as successful; the reply also carries the IM user name and
        // password.
        login.answer("/business/sms/send", "{\"code\":0}")
                .answer("/business/user/register", "{\"code\":0,\"im_user_name\":\"u1\",\"im_user_pwd\":\"im-pwd\"}");
        AppScreen app = AppScreen.launch();
        app.tap("同意");
        app.tap("立即体验");
        app.waitFor(LoginActivity.class);
        app.tap("注册账号");
        Activity screen = app.waitFor(RegisterActivity.class);

        ((EditText) screen.findViewById(R.id.etEnterprises)).setText(LoginRule.DOMAIN);
        ((EditText) screen.findViewById(R.id.etName)).setText("Bob");
        ((EditText) screen.findViewById(R.id.etPhone)).setText("13800000002");
        app.tap("获取验证码");
        // Fill in the code only after the send request has been seen, just as the user waits for
        // the SMS.
        app.waitUntil(() -> login.requested.contains("/business/sms/send"));
        ((EditText) screen.findViewById(R.id.etCode)).setText("654321");
        ((EditText) screen.findViewById(R.id.etPwd)).setText("new-pass");
        ((CheckBox) screen.findViewById(R.id.cbRegister)).setChecked(true);
        app.tap("注册账号");

        // The check passes once MainActivity has been started, without waiting for its tabs.
        assertNotNull(app.started(MainActivity.class));
        assertEquals(LoginRule.TOKEN, UserService.getInstance().getCurrentUserToken());
        // The SMS request is only checked to contain the phone number, whatever its format.
        assertTrue(login.request("/business/sms/send").getBody().readUtf8().contains("13800000002"));
        JSONObject form = new JSONObject(login.request("/business/user/register").getBody().readUtf8());
        assertEquals("13800000002", form.getString("mobile"));
        assertEquals("654321", form.getString("code"));
        // The password leaves the app encrypted; decrypting it gives back the typed text.
        assertEquals("new-pass", login.decrypt(form.getString("password")));
    }
}
