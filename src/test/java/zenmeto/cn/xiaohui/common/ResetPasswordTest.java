/*
 * Resets the password through the screens, using LoginRule's stub for both the portal and the chat
 * server, and reads the requests it records. The first test walks from the login screen through
 * code, next step and new password, then checks the toast and the reset form. The second skips
 * fetching a code and checks that the server's refusal message is shown after a fixed prefix. The
 * third marks the user as a company user and checks that the code request goes to the chat
 * server's SMS path and not to the portal's.
 */
package zenmeto.cn.xiaohui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginActivity;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * Resetting the password, from the login screen's "忘记密码": the company's chat server is looked
 * up, the portal sends the SMS code to the mobile, and the new password goes to the chat server with
 * the mobile and the code; its refusal is told in its words. A company user's code is sent by the
 * company's chat server.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void codeThenNewPasswordResetsIt() throws Exception {
        // Answers the reset with success; logIn gives the rule a known domain, account and SMS
        // code to type in.
        login.answer("/chat/business/user/resetpassword", "{\"code\":0}");
        login.logIn();
        // The login screen's password way offers it.
        AppScreen app = AppScreen.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // The forgot-password link is reached from the password-login mode, so that mode is chosen
        // first.
        app.tap("密码登录");
        app.tap("忘记密码");
        app.waitFor(ResetPasswordActivity.class);

        ((EditText) app.top().findViewById(R.id.et_companyName)).setText(LoginRule.DOMAIN);
        ((EditText) app.top().findViewById(R.id.et_phone)).setText(LoginRule.ACCOUNT);
        // For an ordinary user, the code is sent through the portal's /hottub/sms/senduso.
        app.tap("获取验证码");
        app.waitUntil(() -> login.requested.contains("/hottub/sms/senduso"));
        ((EditText) app.top().findViewById(R.id.et_verificationCode)).setText(LoginRule.SMS_CODE);
        // Moves to the new-password step, which holds et_newPwd.
        app.tap("下一步");
        ((EditText) app.top().findViewById(R.id.et_newPwd)).setText("new-pass");
        app.tap("完成");

        app.waitUntil(() -> "重置密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        String form = login.request("/chat/business/user/resetpassword").getBody().readUtf8();
        // The form carries mobile, code and password, taken from what was typed on both steps.
        assertTrue(form, form.contains("mobile=" + LoginRule.ACCOUNT) && form.contains("code=" + LoginRule.SMS_CODE) && form.contains("password=new-pass"));
    }

    @Test
    public void refusedResetIsTold() throws Exception {
        // Code 1 is a refusal. Its message is expected in the toast after the fixed prefix 重置密码失败:
        // .
        login.answer("/chat/business/user/resetpassword", "{\"code\":1,\"message\":\"验证码已过期\"}");
        login.logIn();
        AppScreen app = AppScreen.launch(new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class));
        ((EditText) app.top().findViewById(R.id.et_companyName)).setText(LoginRule.DOMAIN);
        ((EditText) app.top().findViewById(R.id.et_phone)).setText(LoginRule.ACCOUNT);
        ((EditText) app.top().findViewById(R.id.et_verificationCode)).setText("000000");
        // The code is typed directly; no code request is needed to reach the next step.
        app.tap("下一步");
        ((EditText) app.top().findViewById(R.id.et_newPwd)).setText("new-pass");
        app.tap("完成");

        app.waitUntil(() -> "重置密码失败: 验证码已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("重置密码失败: 验证码已过期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCompanyUsersCodeIsSentByTheCompanysChatServer() throws Exception {
        // CHAT_SERVER_ENTERPRISE set true in sys_props makes the logged-in user a company user.
        login.account.put("sys_props", new JSONObject().put(UserService.CHAT_SERVER_ENTERPRISE, true));
        login.answer("/chat/business/sms/send", "{\"code\":0}");
        login.logIn();
        AppScreen app = AppScreen.launch(new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class));
        ((EditText) app.top().findViewById(R.id.et_companyName)).setText(LoginRule.DOMAIN);
        ((EditText) app.top().findViewById(R.id.et_phone)).setText(LoginRule.ACCOUNT);
        app.tap("获取验证码");
        app.waitUntil(() -> login.requested.contains("/chat/business/sms/send"));
        // The portal's SMS path is not used for a company user.
        assertFalse(login.requested.contains("/hottub/sms/senduso"));
    }
}
