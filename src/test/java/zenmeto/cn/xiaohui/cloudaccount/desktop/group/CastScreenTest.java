/*
 * Hosts CloudAccountFragment in a bare AppCompatActivity, with the current chat server's office
 * API pointed at the stub. It walks from the title bar's tab grid to the cast-screen list and then
 * to one screen's detail. The list row joins theme and seq in one line of text, and the detail
 * shows them back in separate fields.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.next;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.shows;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.tap;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.until;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragment;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.system.ChatServerService;

/**
 * Cast-screen management (投屏管理), as the cloud tab's grid of tabs offers it: the screens from the
 * company's office API, and one opened from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class CastScreenTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void theTabGridOffersTheScreensOfTheOfficeApiAndOneOpens() throws Exception {
        // A bare code-0 answer with no lists is enough for the cloud tab to finish loading.
        login.answer("/chat/business/user/cloud/list", "{\"code\":0}");
        // One screen with pattern 4 and status 0. For this row the detail's status text is
        // expected to read 永久有效.
        login.answer("/office/rest/boot-admin/api/v1/admin/outer/screen/list", "{\"code\":0,\"data\":[{\"id\":\"9\","
                + "\"seq\":\"S-009\",\"theme\":\"Lobby\",\"pattern\":4,\"status\":0}]}");
        login.logIn();
        // The office API, as the portal gives it with the enterprise's chat server.
        ChatServerService.getInstance().getCurrentChatServer().setOfficeApi(login.server.url("/office/").toString());
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CloudAccountFragment.newInstance(() -> { })).commitNow();

        // The title opens the grid of tabs once the cloud list has come.
        View grid = main.findViewById(R.id.pop);
        // The click is repeated on each poll until the grid shows, because a click made before the
        // cloud list arrives does not open it.
        assertTrue(until(() -> {
            if (grid.getVisibility() != View.VISIBLE) {
                main.findViewById(R.id.title_bar).performClick();
            }
            return shows(main, "投屏管理");
        }));
        tap(main, "投屏管理");

        // The row text is the theme and the seq separated by a run of spaces, and it is matched
        // exactly.
        assertTrue(until(() -> shows(main, "Lobby        S-009")));
        tap(main, "Lobby        S-009");
        // next returns the activity that the row's tap started, built so its fields can be read.
        ShowCastScreenDesktopActivity detail = next(main, ShowCastScreenDesktopActivity.class);
        assertEquals("S-009", ((TextView) detail.findViewById(R.id.castScreenNumbering)).getText().toString());
        assertEquals("Lobby", ((TextView) detail.findViewById(R.id.castScreenTheme)).getText().toString());
        assertEquals("永久有效", ((TextView) detail.findViewById(R.id.castScreenStatus)).getText().toString());
    }
}
