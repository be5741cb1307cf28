package zenmeto.cn.xiaohui.im.accountassociation;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.user.ScreenServer;

/**
 * The associated accounts, as the main menu's quick association opens them ("/cloud/associate_account"):
 * the accounts that the chat server lists show with their companies.
 */
@RunWith(RobolectricTestRunner.class)
public class AssociateAccountActivityTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void theQuickAssociationRouteListsTheAccounts() throws Exception {
        login.answer("/chat/business/user/relate/list", "{\"code\":0,\"list\":[{\"jg_im_uname\":\"u1\",\"nick_name\":\"Ann\",\"chatserver_id\":7,"
                + "\"company_name\":\"Acme\"},{\"jg_im_uname\":\"u2\",\"nick_name\":\"Ann at Beta\",\"chatserver_id\":9,\"company_name\":\"Beta\"}]}");
        login.logIn();
        Activity accounts = ScreenServer.open(ScreenServer.route("/cloud/associate_account"));
        String shown = ScreenServer.awaitText(accounts, "Beta");
        assertTrue(shown, accounts instanceof AssociateAccountActivity && shown.contains("Ann at Beta") && shown.contains("Acme"));
    }
}
