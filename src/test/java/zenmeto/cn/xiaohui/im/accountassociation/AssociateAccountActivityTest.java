/*
 * Drives the associated-accounts screen against the LoginRule's mock server. The relate/list
 * answer is registered before login, the screen is opened by its route, and the test waits until
 * Beta is rendered. A tap on Beta must then lead to a changeAccount request that carries that
 * account's user name, chat server id and password.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.user.ScreenServer;

/**
 * The associated accounts, as the main menu's quick association opens them ("/cloud/associate_account"):
 * the accounts that the chat server lists show with their companies, and a tap on another company's
 * account logs in there.
 */
@RunWith(RobolectricTestRunner.class)
public class AssociateAccountActivityTest {
    /**
     * u1 is at chat server 7 (Acme) with no password, and u2 is at chat server 9 (Beta) with pwd2;
     * only u2's fields are expected in the switch request.
     */
    private static final String ACCOUNTS = "{\"code\":0,\"list\":[{\"jg_im_uname\":\"u1\",\"nick_name\":\"Ann\",\"chatserver_id\":7,"
            + "\"company_name\":\"Acme\"},{\"jg_im_uname\":\"u2\",\"jg_im_pwd\":\"pwd2\",\"nick_name\":\"Ann at Beta\",\"chatserver_id\":9,"
            + "\"company_name\":\"Beta\"}]}";

    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void theQuickAssociationListsTheAccountsAndATapLogsInToAnother() throws Exception {
        // Registered before logIn, so the list requested during or after login already gets this
        // answer.
        login.answer("/chat/business/user/relate/list", ACCOUNTS);
        login.logIn();
        Activity accounts = ScreenServer.open(ScreenServer.route("/cloud/associate_account"));
        String shown = ScreenServer.awaitText(accounts, "Beta");
        assertTrue(shown, accounts instanceof AssociateAccountActivity && shown.contains("Ann at Beta") && shown.contains("Acme"));

        ScreenServer.tap(accounts, "Beta");
        RecordedRequest login2 = login.request("/chat/business/user/changeAccount");
        // Other changeAccount requests may be recorded first, so each pass takes the next one
        // until a request names u2.
        while (!"u2".equals(login2.getRequestUrl().queryParameter("im_user_name"))) {
            login2 = login.request("/chat/business/user/changeAccount");
        }
        // chatserver_id_to is the string form of u2's chatserver_id, 9.
        assertEquals("9", login2.getRequestUrl().queryParameter("chatserver_id_to"));
        assertEquals("pwd2", login2.getRequestUrl().queryParameter("im_user_pwd"));
    }
}
