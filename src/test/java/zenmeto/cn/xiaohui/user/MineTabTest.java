/*
 * Logs in, builds the main screen, waits for the home tab, then clicks the tab whose custom view
 * reads 我的 and waits for its cache row. Both tests start from that helper. The first checks the
 * user and company are shown, then taps through to the storage screen and confirms its dialog so a
 * file placed in the cache directory is deleted. The second swaps in an older template before
 * logging in and looks for that layout's feedback row.
 */
package zenmeto.cn.xiaohui.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.main.MainActivity;

/**
 * The Mine tab of the main screen, for the logged-in user: it shows the user and the company, and
 * its cache row opens the storage screen, which clears the app's cache.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @Rule
    public final LoginRule login = new LoginRule();

    /**
     * Every test must go through here first, since the login is done inside it.
     */
    private MainActivity mine() throws Exception {
        login.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginRule.awaitMain(main, () -> main.getSupportFragmentManager().findFragmentByTag("ORIGINAL_HOME_TAB") != null);
        TabLayout tabs = AppScreen.find(main.getWindow().getDecorView(), TabLayout.class);
        // All tabs are scanned rather than one index taken, so the Mine tab is found by its label
        // wherever the template places it.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (AppScreen.texts(tabs.getTabAt(i).getCustomView()).contains("我的")) {
                tabs.getTabAt(i).view.performClick();
            }
        }
        // The cache row's text marks the Mine tab as shown.
        LoginRule.await(() -> texts(main).contains("清理缓存"));
        return main;
    }

    private static List<String> texts(Activity activity) {
        return AppScreen.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void theMineTabShowsTheUserAndItsCacheRowClearsTheCache() throws Exception {
        MainActivity main = mine();
        assertTrue(texts(main).toString(), texts(main).contains("Ann") && texts(main).contains(LoginRule.COMPANY));
        File cached = new File(main.getCacheDir(), "old.tmp");
        // The file is created fresh, so createNewFile returns true, and it must be gone after the
        // cache is cleared.
        assertTrue(cached.createNewFile());

        ScreenServer.tap(main, "清理缓存");
        FragmentActivity storage = (FragmentActivity) ScreenServer.open(ScreenServer.awaitStarted(main));
        assertTrue(storage instanceof CacheClearTotalCountActivity);
        LoginRule.await(() -> texts(storage).contains("清理缓存"));
        ScreenServer.tap(storage, "清理缓存");
        // The confirmation is a DialogFragment. Its tvMessage view is clicked to confirm, and
        // nothing happens unless such a fragment is present.
        for (Fragment fragment : storage.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                fragment.getView().findViewById(R.id.tvMessage).performClick();
            }
        }
        LoginRule.await(() -> !cached.exists());
        assertFalse(cached.exists());
    }

    @Test
    public void theOlderHomesMineTabShowsItsRows() throws Exception {
        // The template is replaced before mine() logs in, so the main screen is built from this
        // older layout.
        login.template = new JSONObject("{\"template_id\":3,\"skin_version\":\"2\",\"title\":\"Acme\"}");
        assertTrue(texts(mine()).contains("意见反馈"));
    }
}
