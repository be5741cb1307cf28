/*
 * Passes a list of two enterprises to the enterprise picker after a login, one made up and one the
 * login rule serves, then taps the rule's enterprise by its shown name. The test holds when the
 * main screen is the next one started.
 */
package zenmeto.cn.xiaohui.main.selectenterprises;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.bean.LoginDomainInfo;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.user.ScreenServer;

/**
 * An account in several enterprises, none of them its default: after the login the user picks one
 * from the list of all of them, and is logged in to the one picked.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectEnterprisesActivityTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void theUserPicksTheSecondEnterprise() throws Exception {
        login.logIn();
        // The rule's enterprise goes second, after an unknown one. The pick therefore has to be
        // found by its shown name, not by being the first row.
        ArrayList<LoginDomainInfo> domains = new ArrayList<>();
        domains.add(domain("beta", "u9", 9));
        domains.add(domain(LoginRule.DOMAIN, LoginRule.IM_USER, LoginRule.CHAT_SERVER_ID));
        // The picker gets the phone number and the enterprise list as intent extras, as the login
        // hands them over, and is driven through its full setup.
        SelectEnterprisesActivity screen = Robolectric.buildActivity(SelectEnterprisesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectEnterprisesActivity.class)
                        .putExtra(SelectEnterprisesActivity.MOBILE, LoginRule.ACCOUNT)
                        .putParcelableArrayListExtra(SelectEnterprisesActivity.LOGINDOMAININFO, domains)).setup().get();
        // The tap goes by text, so the test first waits for that text to be on the screen.
        ScreenServer.awaitText(screen, LoginRule.DOMAIN);
        ScreenServer.tap(screen, LoginRule.DOMAIN);
        assertEquals(MainActivity.class.getName(), ScreenServer.awaitStarted(screen).getComponent().getClassName());
    }

    private LoginDomainInfo domain(String domain, String imUser, long chatServerId) {
        // Starts from a fresh, empty parcel and then sets each field the pick needs by hand.
        LoginDomainInfo info = LoginDomainInfo.CREATOR.createFromParcel(Parcel.obtain());
        info.setDomain(domain);
        info.setImUserName(imUser);
        info.setImUserPwd("im-pwd");
        info.setChatserverId(chatServerId);
        // Both entries name the rule's chat server API, so logging in to either one goes to the
        // rule's server.
        info.setChatserverApi(login.chatServerApi());
        return info;
    }
}
