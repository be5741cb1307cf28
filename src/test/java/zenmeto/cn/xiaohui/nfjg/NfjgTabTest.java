package zenmeto.cn.xiaohui.nfjg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.main.MainActivity;

/**
 * The NFJG tab (the enterprise's Flutter store page, here Flutter's stand-in): it opens as the tab
 * the workbench server gives, and the back key goes to its page rather than to the main screen's
 * "press again to leave" (the launcher).
 */
@RunWith(RobolectricTestRunner.class)
public class NfjgTabTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void theNfjgTabOpensAndTakesTheBackKey() throws Exception {
        login.template = new JSONObject().put("template_id", 3).put("skin_version", "1")
                .put("store_info", new JSONObject().put("id", 5).put("store_title", "南方").put("store_link", "nfjg/home").put("link_type", 1));
        login.answer("/chat/business/user/template/validate", "{\"code\":0,\"access_token\":\"nf-1\"}");
        login.logIn();
        login.answer("/chameleon/style", "{\"code\":0,\"data\":{\"children\":[{\"title\":\"南方\",\"type\":\"ORIGINAL_NFJG_TAB\"},"
                + "{\"title\":\"我的\",\"type\":\"ORIGINAL_MINE_TAB\"}]}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The server's tabs are the last the main screen shows: it shows their first one.
        LoginRule.awaitMain(main, () -> nfjg(main) != null && nfjg(main).isVisible());
        assertTrue(AppScreen.texts(nfjg(main).getView()).toString(), AppScreen.texts(nfjg(main).getView()).contains("此页面由 Flutter 引擎显示，这里没有该引擎"));

        // Back three times in a row: on the main screen itself, backs repeated within 1.5 s go to the launcher.
        for (int i = 0; i < 3; i++) {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString(), started.hasCategory(Intent.CATEGORY_HOME));
        }
        assertTrue(nfjg(main).isVisible());
    }

    private static Fragment nfjg(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("ORIGINAL_NFJG_TAB");
    }
}
