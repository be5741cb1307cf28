package zenmeto.cn.xiaohui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountActivity;

/**
 * Associating a second account with the logged-in one: "add account" on the associated accounts
 * opens the add screen; the other account's password is checked on its enterprise's chat server,
 * the account it names is linked to the current one, and the screen closes with its result.
 */
@RunWith(RobolectricTestRunner.class)
public class AssociateAccountTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void passwordOfTheOtherAccountLinksIt() throws Exception {
        login.answer("/chat/business/user/relate1", form -> "13800000002".equals(form.get("account")) && "p2".equals(form.get("password"))
                        ? "{\"code\":0,\"name\":\"bob\",\"nick_name\":\"Bob\",\"jg_im_uname\":\"u2\",\"jg_im_pwd\":\"im-2\"}" : "{\"code\":1}")
                .answer("/chat/business/user/relate/add", "{\"code\":0}");
        login.logIn();
        AppScreen list = AppScreen.launch(new Intent(RuntimeEnvironment.getApplication(), AssociateAccountActivity.class));
        list.top().findViewById(R.id.tvAddAccount).performClick();
        Intent add = list.started(AddAssociateActivity.class);
        assertNotNull(add);

        AppScreen app = AppScreen.launch(add);
        app.tap("密码关联");
        ((EditText) app.top().findViewById(R.id.company_domain)).setText(LoginRule.DOMAIN);
        ((EditText) app.top().findViewById(R.id.mobile)).setText("13800000002");
        ((EditText) app.top().findViewById(R.id.etPwd)).setText("p2");
        app.tap("确定");

        app.waitUntil(() -> app.top().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(app.top()).getResultCode());
        assertEquals(22, shadowOf(app.top()).getResultIntent().getIntExtra("action_code", 0));
        String form = login.request("/chat/business/user/relate/add").getBody().readUtf8();
        assertTrue(form, form.contains("im_user_name=u2") && form.contains("im_user_pwd=im-2"));
    }
}
