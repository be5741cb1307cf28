package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.next;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.shows;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.tap;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.until;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragment;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountFragmentHandlerFactory;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.system.ChatServerService;

/**
 * Cast-screen management (投屏管理), the cloud page's cast-screen tab on its own (stand-alone): the
 * screens from the company's office API, one opened from its row, and the way back.
 */
@RunWith(RobolectricTestRunner.class)
public class CastScreenTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void theOfficeApiListsTheScreensAndOneOpens() throws Exception {
        login.answer("/office/rest/boot-admin/api/v1/admin/outer/screen/list", "{\"code\":0,\"data\":[{\"id\":\"9\","
                + "\"seq\":\"S-009\",\"theme\":\"Lobby\",\"pattern\":4,\"status\":0}]}");
        login.logIn();
        // The office API, as the portal gives it with the enterprise's chat server.
        ChatServerService.getInstance().getCurrentChatServer().setOfficeApi(login.server.url("/office/").toString());
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle tab = new Bundle();
        tab.putInt(CloudAccountFragment.CURRENT_SELECTINDEX, CloudAccountFragmentHandlerFactory.INDEX_CAST_SCREEN_MANAGE);
        tab.putBoolean(CloudAccountFragment.IS_STAND_ALONE, true);
        CloudAccountFragment page = new CloudAccountFragment();
        page.setArguments(tab);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertTrue(until(() -> shows(main, "Lobby        S-009")));
        tap(main, "Lobby        S-009");
        ShowCastScreenDesktopActivity detail = next(main, ShowCastScreenDesktopActivity.class);
        assertEquals("S-009", ((TextView) detail.findViewById(R.id.castScreenNumbering)).getText().toString());
        assertEquals("Lobby", ((TextView) detail.findViewById(R.id.castScreenTheme)).getText().toString());
        assertEquals("永久有效", ((TextView) detail.findViewById(R.id.castScreenStatus)).getText().toString());

        main.findViewById(R.id.iv_toolbar_back).performClick();
        assertTrue(main.isFinishing());
    }
}
