/*
 * Hosts the cloud tab fragment in a bare activity, stubs the chat server's cloud list with one
 * PowerONE site account, finds that account's row, opens its detail screen and unbinds it through
 * the menu and a confirm dialog. Order matters: the token and chat server address are set before
 * the fragment loads, the row must be scrolled into view before it can be tapped, and the detail
 * screen is built from the intent the tab started.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.answer;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.confirm;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.next;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.shows;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.take;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.tap;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.until;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.powerbabe.mail.MailTestApp;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShowPowerONEActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The cloud tab (云块) as the main screen's cloud container adds it: the user's resources from the
 * chat server's cloud list, and a PowerONE site account opened from it and unbound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class CloudTabTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Before
    public void setUp() {
        UserService.getInstance().setCurrentUserToken("tk1");
        // The tab builds its URLs from the current chat server's stored API address, so that
        // address points at the rule's server before the fragment is added.
        CloudTests.chatServerAt(chat.server, "/chat");
    }

    @Test
    public void theTabListsTheCloudAccountsAndASiteAccountIsUnbound() throws Exception {
        // The row label looked for below joins the account's user_name and ref_id with an @.
        answer(chat.server, "/business/user/cloud/list", "{\"code\":0,\"thirdparties\":[{\"id\":\"12\",\"user_name\":\"alice\","
                + "\"thirdparty_id\":\"1\",\"thirdparty_name\":\"PowerONE\",\"ref_id\":\"p9\"}]}");
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // commitNow attaches the fragment synchronously so its views exist right after; the empty
        // lambda fills the callback newInstance takes.
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CloudAccountFragment.newInstance(() -> { })).commitNow();

        // The cloud list request carries the token.
        assertTrue(take(chat.server, "/business/user/cloud/list").contains("token=tk1"));
        RecyclerView sections = main.findViewById(R.id.desktop_list);
        // Waits for the sections adapter to be set and to hold more than one section.
        assertTrue(until(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() > 1));
        // The sites' section is further down the list of sections.
        for (int i = 0; i < sections.getAdapter().getItemCount() && !shows(main, "alice@p9"); i++) {
            // RecyclerView binds only rows near its visible window, so each scroll plus an idle
            // looper binds further sections until the label shows.
            sections.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(main, "alice@p9");
        // The detail screen is built from the intent the tab started, so it gets the same extras
        // as in the app.
        ShowPowerONEActivity detail = next(main, ShowPowerONEActivity.class);
        assertEquals("PowerONE", ((TextView) detail.findViewById(R.id.tv_site_name)).getText().toString());

        shadowOf(detail).clickMenuItem(R.id.unbind_site_account);
        // Unbinding asks first; confirm taps the dialog's positive button and returns false,
        // failing the test, when no dialog shows.
        assertTrue(confirm());

        // The unbind request carries the account's id 12 from the cloud list, not its ref_id.
        assertTrue(take(chat.server, "/business/user/thirdparty/unbind").contains("user_thirdparty_id=12"));
        // The detail screen is expected to close once the unbind answer comes back.
        assertTrue(until(detail::isFinishing));
    }
}
